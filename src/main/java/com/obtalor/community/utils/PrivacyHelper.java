/*
 * Stores and reads the user's privacy consent as an int in the SharedPreferences file named after
 * the package. A value of 1 means allowed; 0 or a missing value means not allowed.
 */
package com.obtalor.community.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrivacyHelper {
    public static boolean hasAllowPrivacy(Context context) {

        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

        int status = sp.getInt("__lsq_allow_privacy_status__", 0);
        return status == 1;
    }

    public static void setAllowPrivacyResult(Context context, boolean allow) {

        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("__lsq_allow_privacy_status__", allow ? 1 : 0);
        // apply writes to disk asynchronously, but hasAllowPrivacy sees the new value at once.
        editor.apply();

    }

}
