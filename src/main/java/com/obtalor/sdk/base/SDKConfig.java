/*
 * Holds the process-wide Application and Activity in static fields that read null until set;
 * setApplication must run before any GHandler call, because it also creates GHandler's handler.
 */
package com.obtalor.sdk.base;

import android.app.Activity;
import android.app.Application;

public class SDKConfig {

    private static Activity mGlobalActivity;

    public static void doModuleInit(Activity activity) {
        setActivity(activity);
    }

    static void setActivity(Activity activity) {
        mGlobalActivity = activity;
    }

    private static Application mApp;

    public static void setApplication(Application app) {
        mApp = app;
        GHandler.doInit();
    }

    public static Activity getActivity() {
        return mGlobalActivity;
    }

    public static Application getApp() {
        return mApp;
    }
}
