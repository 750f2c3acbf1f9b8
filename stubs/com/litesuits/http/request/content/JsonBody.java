// Stand-in for the lite-http client, written from this app's calls: a bean sent as Gson JSON.
package com.litesuits.http.request.content;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.OutputStream;

public class JsonBody extends HttpBody {
    private final String json;

    public JsonBody(Object bean) {
        json = new Gson().toJson(bean);
    }

    @Override
    public String getContentType() {
        return "application/json; charset=UTF-8";
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(json.getBytes("UTF-8"));
    }

    @Override
    public String toString() {
        return json;
    }
}
