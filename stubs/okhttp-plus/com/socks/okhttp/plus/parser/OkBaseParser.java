/*
 * Part of the stand-in for the OkHttpPlus library (see OkHttpProxy): turns a reply into the value
 * that OkCallback hands on.
 */
package com.socks.okhttp.plus.parser;

import java.io.IOException;

import okhttp3.Response;

public abstract class OkBaseParser<T> {
    public abstract T parse(Response response) throws IOException;
}
