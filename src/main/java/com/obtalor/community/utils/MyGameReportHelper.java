/*
 * Sets up the AppLog analytics SDK and reports a one-time registration event, but only for the two
 * channel ids that checkChannel accepts. init configures the SDK once per process, guarded by a
 * static flag. onEventRegister checks a SharedPreferences flag and calls init. Two seconds later
 * it stores the flag, logs the SDK ids and sends the register event. The stored flag keeps the
 * event from being sent again after a restart.
 */
package com.obtalor.community.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.obtalor.community.Constraint;

public class MyGameReportHelper {
    private static boolean isInit = false;


    public static void init(final Context context, String appId, String channel) {
        if (!checkChannel(channel)) {
            return;
        }
        if (isInit) {
            return;
        }
        isInit = true;
        LogUtils.d("flutter", "头条初始化");
        // IMEI and MAC collection and A/B testing are switched off in this config.
        InitConfig config = new InitConfig(appId, channel);
        config.setEnablePlay(true);
        config.setAbEnable(false);
        config.setAutoStart(true);
        config.setImeiEnable(false);
        config.setMacEnable(false);
        AppLog.init(context, config);
        LogUtils.d("flutter", "头条初始化完成");
    }


    public static void onEventRegister(Context base) {
        if (!checkChannel(Constraint.CHANNELID)) {
            return;
        }
        if (isRegister(base)) {
            return;
        }
        init(base, Constraint.APPID1, Constraint.CHANNELID);
        // new Handler() binds to the calling thread's looper, so this must run on a thread that
        // has one, such as the main thread. The flag is saved before the event is sent, two
        // seconds after init.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setRegister(base);
                LogUtils.d("flutter", "头条注册：");
                LogUtils.d("flutter", "ssid:" + AppLog.getSsid());
                LogUtils.d("flutter", "did:" + AppLog.getDid());
                LogUtils.d("flutter", "iid:" + AppLog.getIid());
                LogUtils.d("flutter", "oaid:" + OaidUtils.getOaid(base));
                Log.d("flutter", "oaid:" + OaidUtils.getOaid(base));
                GameReportHelper.onEventRegister("mobile", true);
            }
        }, 2 * 1000);

    }


    private static boolean checkChannel(String channel) {
        // channel must not be null, because equalsIgnoreCase on a null receiver throws.
        if (channel.equalsIgnoreCase("0002957") || channel.equalsIgnoreCase("0002964")) {
            return true;
        }
        return false;
    }


    private static boolean isRegister(Context context) {
        SharedPreferences sp = context.getSharedPreferences(Constraint.flutterSharePreference, Context.MODE_PRIVATE);
        // A missing flag defaults to "0", meaning not yet registered; only "1" counts as
        // registered.
        String state = sp.getString(Constraint.isRegister, "0");
        LogUtils.d("flutter", "setSave：" + state);
        return state.equalsIgnoreCase("1");
    }

    private static void setRegister(Context context) {
        context.getSharedPreferences(Constraint.flutterSharePreference, Context.MODE_PRIVATE).edit().putString(Constraint.isRegister, "1").apply();
    }

    public static void onEventPurchase(int amount) {

    }

}
