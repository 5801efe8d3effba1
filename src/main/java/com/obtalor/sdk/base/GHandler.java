/*
 * Routes work onto one shared Handler that SDKConfig.setApplication creates through doInit; every
 * other method here posts to it, delays on it or removes from it, so calling any of them before
 * that setup throws NullPointerException.
 */
package com.obtalor.sdk.base;

import android.os.Handler;
import android.widget.Toast;

public class GHandler {
    private static Handler mHandler;

    public static void doInit() {
        // The no-argument Handler binds to the calling thread's Looper, so doInit must run on a
        // thread that has one, and posted work then runs on that thread.
        mHandler = new Handler();
    }

    public static void showToast(final String msg) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(SDKConfig.getApp(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void runOnMainThread(Runnable run) {
        mHandler.post(run);
    }

    public static void waitForSecondMillis(Runnable run, long millis) {
        mHandler.postDelayed(run, millis);
    }

    public static void cancel(Runnable run) {
        mHandler.removeCallbacks(run);
    }
}
