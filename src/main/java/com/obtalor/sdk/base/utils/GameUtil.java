package com.obtalor.sdk.base.utils;

import android.content.Context;

import com.obtalor.sdk.base.SDKConfig;

/**
 * Facts about the game app the SDK runs in.
 */
public class GameUtil {

    /**
     * The package of the running app, taken from the Application (or, before it is set, the
     * current activity); null when neither is known yet.
     */
    public static String getPackageName() {
        // Before the Application is set, the current activity is used, and it reports the same app
        // package.
        Context context = SDKConfig.getApp();
        if (context == null) {
            context = SDKConfig.getActivity();
        }
        return context == null ? null : context.getPackageName();
    }
}
