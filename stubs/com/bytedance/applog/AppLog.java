// Stand-in for ByteDance's AppLog analytics SDK (com.bytedance.applog), which can't be had here.
// Plain: it reports nothing anywhere; after init it gives this install's ids (did, iid, ssid),
// each made once per install and kept in the app's SharedPreferences. Before init, as the SDK
// does, the ids are "".
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONObject;

import java.util.UUID;

public class AppLog {

    private static final String TAG = "AppLog";
    private static final String PREFS = "applog_stand_in";

    private static Context appContext;
    private static InitConfig config;

    public static synchronized void init(Context context, InitConfig initConfig) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        config = initConfig;
        Log.d(TAG, "init aid=" + initConfig.getAid() + " channel=" + initConfig.getChannel()
                + " did=" + getDid());
    }

    public static void onResume(Activity activity) {
        if (config != null) {
            Log.d(TAG, "onResume " + activity.getClass().getSimpleName());
        }
    }

    public static void onPause(Activity activity) {
        if (config != null) {
            Log.d(TAG, "onPause " + activity.getClass().getSimpleName());
        }
    }

    public static String getDid() {
        return id("did");
    }

    public static String getIid() {
        return id("iid");
    }

    public static String getSsid() {
        return id("ssid");
    }

    /** Events (from GameReportHelper) are only logged. */
    public static void onEventV3(String name, JSONObject params) {
        Log.d(TAG, "event " + name + " " + params + (config == null ? " (not initialised, dropped)" : ""));
    }

    /**
     * The SDK's ids come from its device register server; here each is a random UUID.
     */
    private static synchronized String id(String key) {
        if (appContext == null) {
            return "";
        }
        SharedPreferences sp = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String value = sp.getString(key, null);
        if (value == null) {
            value = UUID.randomUUID().toString();
            sp.edit().putString(key, value).commit();
        }
        return value;
    }
}
