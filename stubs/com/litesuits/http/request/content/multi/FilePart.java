// Stand-in for the lite-http client, written from this app's calls: a file field of a
// multipart/form-data body.
package com.litesuits.http.request.content.multi;

import java.io.File;

public class FilePart {
    final String key;
    final File file;
    final String mimeType;

    public FilePart(String key, File file, String mimeType) {
        this.key = key;
        this.file = file;
        this.mimeType = mimeType;
    }
}
