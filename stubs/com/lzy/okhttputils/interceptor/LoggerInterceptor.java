// Stand-in for the network helper library com.lzy.okhttputils, which no registry serves; it hands
// on to okhttp3.
package com.lzy.okhttputils.interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/** Logs each request's method, address and answer code under the given tag. */
public class LoggerInterceptor implements Interceptor {
    private final String tag;
    private final boolean showResponse;

    public LoggerInterceptor(String tag, boolean showResponse) {
        this.tag = tag;
        this.showResponse = showResponse;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Log.d(tag, chain.request().method() + " " + chain.request().url());
        Response response = chain.proceed(chain.request());
        if (showResponse) {
            Log.d(tag, response.code() + " " + chain.request().url());
        }
        return response;
    }
}
