// Stand-in for the lite-http client, written from this app's calls: downloads the reply to a
// file, reporting progress through onLoading; a broken download is deleted.
package com.litesuits.http.request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileRequest extends AbstractRequest<File> {
    private final File file;

    public FileRequest(String uri, String savePath) {
        super(uri, null);
        file = new File(savePath);
    }

    @Override
    protected File readBody(InputStream in, long total) throws Exception {
        File dir = file.getParentFile();
        if (dir != null) dir.mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[8192];
            long len = 0;
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                len += n;
                notifyProgress(false, total, len);
            }
            out.close();
        } catch (Exception e) {
            out.close();
            file.delete();
            throw e;
        }
        return file;
    }
}
