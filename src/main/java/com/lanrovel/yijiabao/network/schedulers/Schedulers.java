/*
 * Holds one shared background pool and a handler for the main thread. The instance is created
 * lazily under a lock. The cached pool adds threads as needed, and posted runnables run in order
 * on the main looper.
 */
package com.lanrovel.yijiabao.network.schedulers;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on a shared background pool, or posts it to the main thread.
 */
public class Schedulers {

    private static Schedulers instance;
    private final ExecutorService background = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized Schedulers getInstance() {
        if (instance == null) {
            instance = new Schedulers();
        }
        return instance;
    }

    public void background(Runnable runnable) {
        background.execute(runnable);
    }

    public void mainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
