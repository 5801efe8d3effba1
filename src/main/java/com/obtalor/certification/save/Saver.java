/*
 * Stores and reads single string or int values in one private SharedPreferences file named
 * "IDCardUtil_file". Each overload calls the matching typed putter or getter, so a value must be
 * read back with the same type it was written with.
 */
package com.obtalor.certification.save;

import android.content.Context;
import android.content.SharedPreferences;

public class Saver {
    public static void set(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences("IDCardUtil_file", Context.MODE_PRIVATE);
        // apply() writes to disk in the background, but the in-memory preferences are updated at
        // once, so a get right after this set already sees the new value.
        sp.edit().putString(key, value).apply();
    }

    public static void set(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences("IDCardUtil_file", Context.MODE_PRIVATE);
        sp.edit().putInt(key, value).apply();
    }

    public static String get(Context context, String key, String defValue) {
        return context.getSharedPreferences("IDCardUtil_file", Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static int get(Context context, String key, int defValue) {
        return context.getSharedPreferences("IDCardUtil_file", Context.MODE_PRIVATE).getInt(key, defValue);
    }
}
