// Stand-in for the lite-http client, written from this app's calls: a multipart/form-data
// upload of file parts.
package com.litesuits.http.request.content.multi;

import com.litesuits.http.request.content.HttpBody;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Accepts only FilePart parts, so in this stub a multipart body can carry files but no plain text
 * fields.
 */
public class MultipartBody extends HttpBody {
    private final String boundary = "----Boundary" + Long.toHexString(System.nanoTime());
    private final List<FilePart> parts = new ArrayList<FilePart>();

    public MultipartBody addPart(FilePart part) {
        parts.add(part);
        return this;
    }

    @Override
    public String getContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (FilePart part : parts) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part.key
                    + "\"; filename=\"" + part.file.getName() + "\"\r\nContent-Type: " + part.mimeType
                    + "\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(part.file);
            try {
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
    }
}
