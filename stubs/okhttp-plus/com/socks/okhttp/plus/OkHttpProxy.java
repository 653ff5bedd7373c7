/*
 * Stand-in for the OkHttpPlus library, which no registry serves: only the members the app calls,
 * written from its callers. The requests themselves are made by OkHttp 3.
 */
package com.socks.okhttp.plus;

import com.socks.okhttp.plus.callback.OkCallback;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpProxy {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * Sent calls, held weakly: a call stays here until its reply has been handed to the main
     * thread, so cancel reaches it until then.
     */
    private static final Set<Call> CALLS =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<Call, Boolean>()));

    /**
     * Starts a form POST; url, tag and addParams may come in any order before enqueue.
     */
    public static PostRequestBuilder post() {
        return new PostRequestBuilder();
    }

    /**
     * Cancels the requests sent with this tag whose replies have not yet been handed on; their
     * callbacks hear nothing.
     */
    public static void cancel(Object tag) {
        synchronized (CALLS) {
            for (Call call : CALLS) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
        }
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
            Call call = CLIENT.newCall(request.post(form.build()).build());
            CALLS.add(call);
            call.enqueue(callback);
        }
    }
}
