/*
 * Application subclass that, before onCreate, installs MultiDex, publishes itself in the static
 * mApp and hands itself to SDKConfig; onCreate then initialises OaidUtils.
 */
package com.obtalor.community;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.obtalor.community.utils.OaidUtils;
import com.obtalor.sdk.base.SDKConfig;

import io.flutter.app.FlutterApplication;

public class HijoyApp extends FlutterApplication {
    public static Application mApp;
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
        // mApp is set here rather than in onCreate so it is available earlier, which
        // Constraint.filePath needs when that class loads.
        mApp = this;
        SDKConfig.setApplication(mApp);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        OaidUtils.init(this);
    }
}
