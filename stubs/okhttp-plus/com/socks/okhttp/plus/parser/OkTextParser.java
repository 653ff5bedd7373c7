/*
 * Part of the stand-in for the OkHttpPlus library (see OkHttpProxy): the reply's body as text.
 */
package com.socks.okhttp.plus.parser;

import java.io.IOException;

import okhttp3.Response;

public class OkTextParser extends OkBaseParser<String> {
    @Override
    public String parse(Response response) throws IOException {
        return response.body().string();
    }
}
