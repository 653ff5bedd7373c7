/*
 * Stand-in for the OkHttpPlus library, which no registry serves: only the members the app calls,
 * written from its callers. The requests themselves are made by OkHttp 3.
 */
package com.socks.okhttp.plus;

import com.socks.okhttp.plus.callback.OkCallback;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpProxy {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Starts a form POST; url, tag and addParams may come in any order before enqueue.
     */
    public static PostRequestBuilder post() {
        return new PostRequestBuilder();
    }

    public static class PostRequestBuilder {
        private final Request.Builder request = new Request.Builder();
        private final FormBody.Builder form = new FormBody.Builder();

        public PostRequestBuilder url(String url) {
            request.url(url);
            return this;
        }

        public PostRequestBuilder tag(Object tag) {
            request.tag(tag);
            return this;
        }

        /**
         * A null value leaves the parameter out of the form.
         */
        public PostRequestBuilder addParams(String name, String value) {
            if (value != null) {
                form.add(name, value);
            }
            return this;
        }

        /**
         * Sends the request on OkHttp's threads; the callback hears of it on the main thread.
         */
        public <T> void enqueue(OkCallback<T> callback) {
            CLIENT.newCall(request.post(form.build()).build()).enqueue(callback);
        }
    }
}
