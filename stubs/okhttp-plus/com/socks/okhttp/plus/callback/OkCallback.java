/*
 * Part of the stand-in for the OkHttpPlus library (see OkHttpProxy): receives OkHttp's reply,
 * parses it with the given parser and reports on the main thread, unless the call has been
 * cancelled by then. A reply outside 2xx, or one the parser can't read, is a failure.
 */
package com.socks.okhttp.plus.callback;

import android.os.Handler;
import android.os.Looper;

import com.socks.okhttp.plus.parser.OkBaseParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class OkCallback<T> implements Callback {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final OkBaseParser<T> parser;

    public OkCallback(OkBaseParser<T> parser) {
        this.parser = parser;
    }

    public abstract void onSuccess(int code, T t);

    public abstract void onFailure(Throwable e);

    @Override
    public void onFailure(Call call, final IOException e) {
        fail(call, e);
    }

    @Override
    public void onResponse(final Call call, Response response) {
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + response.message());
            }
            final int code = response.code();
            final T result = parser.parse(response);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!call.isCanceled()) {
                        onSuccess(code, result);
                    }
                }
            });
        } catch (Exception e) {
            fail(call, e);
        } finally {
            response.close();
        }
    }

    private void fail(final Call call, final Throwable e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!call.isCanceled()) {
                    onFailure(e);
                }
            }
        });
    }
}
