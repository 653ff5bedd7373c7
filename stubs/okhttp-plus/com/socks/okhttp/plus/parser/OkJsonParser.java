/*
 * Part of the stand-in for the OkHttpPlus library (see OkHttpProxy): reads the reply's JSON body
 * with Gson into the type argument of the anonymous subclass that the caller writes.
 */
package com.socks.okhttp.plus.parser;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class OkJsonParser<T> extends OkBaseParser<T> {
    private final Type type =
            ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

    @Override
    public T parse(Response response) {
        return new Gson().fromJson(response.body().charStream(), type);
    }
}
