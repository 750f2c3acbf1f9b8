// Stand-in for the lite-http client, written from this app's calls: a request whose JSON reply
// is parsed with Gson into T, read from the generic superclass of the (anonymous) subclass.
package com.litesuits.http.request;

import com.google.gson.Gson;
import com.litesuits.http.request.param.HttpParamModel;

import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class JsonAbsRequest<T> extends AbstractRequest<T> {

    public JsonAbsRequest(String uri) {
        super(uri, null);
    }

    public JsonAbsRequest(String uri, HttpParamModel paramModel) {
        super(uri, paramModel);
    }

    @Override
    protected T readBody(InputStream in, long total) throws Exception {
        Class<?> c = getClass();
        while (c.getSuperclass() != JsonAbsRequest.class) {
            c = c.getSuperclass();
        }
        Type type = ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
        T result = new Gson().fromJson(readString(in), type);
        if (result == null) {
            throw new Exception("empty reply");
        }
        return result;
    }
}
