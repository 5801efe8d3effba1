package com.obtalor.certification.preventaddition;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtalor.sdk.base.SDKConfig;

public class SharedPreferencesTimeManager {

    private static SharedPreferences getSharedPreventSp() {
        // Uses its own file, separate from PreventAddiction_file, so these keys never clash with
        // the per-user ones.
        return SDKConfig.getApp().getSharedPreferences("Holiday_file", Context.MODE_PRIVATE);
    }


    static String getPreventLastPlayDate() {
        String lastGameDate = "";
        try {
            // Falls back to "2018-01-01" when nothing has been saved yet.
            lastGameDate = getSharedPreventSp().getString("_HolidayDate", "2018-01-01");
        } catch (Exception e) {
            e.printStackTrace();
            return lastGameDate;
        }
        return lastGameDate;
    }




    /**
     * Despite the parameter name, the string is stored as the holiday date and read back by
     * getPreventLastPlayDate.
     */
    public static void savePreventPlayedTime(String playedTime) {
        try {
            getSharedPreventSp().edit().putString("_HolidayDate",playedTime).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
