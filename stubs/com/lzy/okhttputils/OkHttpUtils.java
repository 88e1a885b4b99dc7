// Stand-in for the network helper library com.lzy.okhttputils, which no registry serves; it hands
// on to okhttp3.
package com.lzy.okhttputils;

import android.app.Application;
import android.content.Context;

public class OkHttpUtils {
    private static Application context;

    public static void init(Application app) {
        context = app;
    }

    public static Context getContext() {
        return context;
    }
}
