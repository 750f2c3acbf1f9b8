// Stand-in for the lite-http client, written from this app's calls: a request whose reply is
// handed over as text.
package com.litesuits.http.request;

import java.io.InputStream;

public class StringRequest extends AbstractRequest<String> {

    public StringRequest(String uri) {
        super(uri, null);
    }

    @Override
    protected String readBody(InputStream in, long total) throws Exception {
        return readString(in);
    }
}
