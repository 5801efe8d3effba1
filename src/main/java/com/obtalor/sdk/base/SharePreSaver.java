/*
 * Reads and writes string and int values in the private preferences file "game_file" of the given
 * context, and logs each access with the key, the value and the package name through GLog.i.
 */
package com.obtalor.sdk.base;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreSaver {

    public static void set(Context mContext, String key, String value) {
        SharedPreferences sp = mContext.getSharedPreferences("game_file",
                android.content.Context.MODE_PRIVATE);
        // apply updates memory at once and writes to disk in the background, so a following get
        // sees the value even before the disk write finishes.
        sp.edit().putString(key, value).apply();
        GLog.i("set [" + key + " => " + value + "]" + mContext.getPackageName());
    }

    public static void set(Context mContext, String key, int value) {
        SharedPreferences sp = mContext.getSharedPreferences("game_file",
                android.content.Context.MODE_PRIVATE);
        sp.edit().putInt(key, value).apply();
        GLog.i("set [" + key + " => " + value + "]" + mContext.getPackageName());
    }

    public static String get(Context mContext, String key, String defValue) {
        SharedPreferences sp = mContext.getSharedPreferences("game_file",
                android.content.Context.MODE_PRIVATE);
        // SharedPreferences throws ClassCastException if the key holds a value that is not a
        // string, such as one stored by the int set.
        String string = sp.getString(key, defValue);
        GLog.i("get [" + key + " => " + string + "]" + mContext.getPackageName());
        return string;
    }

    public static int get(Context mContext, String key, int defValue) {
        SharedPreferences sp = mContext.getSharedPreferences("game_file",
                android.content.Context.MODE_PRIVATE);
        int value = sp.getInt(key, defValue);
        GLog.i("get [" + key + " => " + value + "]" + mContext.getPackageName());
        return value;
    }

}
