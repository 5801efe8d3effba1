/*
 * Keeps a single holiday string in the private preferences file "Holiday_file", separate from the
 * play-time store.
 */
package com.obtalor.certification.preventaddition;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtalor.sdk.base.SDKConfig;

public class SharedPreferencesTimeManager {

    private static SharedPreferences getSharedPreventSp() {
        return SDKConfig.getApp().getSharedPreferences("Holiday_file", Context.MODE_PRIVATE);
    }


    /**
     * Returns "2018-01-01" until saveHolidays has stored a value, and any exception is printed
     * rather than thrown.
     */
    static String getHolidays() {
        String holidays = "";
        try {
            holidays = getSharedPreventSp().getString("_HolidayDate", "2018-01-01");
        } catch (Exception e) {
            e.printStackTrace();
            return holidays;
        }
        return holidays;
    }




    /**
     * Stores the holiday list under "_HolidayDate"; getHolidays reads it back.
     */
    public static void saveHolidays(String holidays) {
        try {
            // apply() updates the in-memory copy at once and writes to disk in the background.
            getSharedPreventSp().edit().putString("_HolidayDate",holidays).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
