package com.obtalor.sdk.base;

import android.content.Context;

import com.obtalor.sdk.base.utils.Sysgetter;

/**
 * Switches and values the game sets for the SDK, read from the app's manifest meta-data of the
 * same name (e.g. fc_login, fc_pay, ckRealBeforePay).
 */
public class ParamManager {

    /**
     * Returns the meta-data value as text (an int 1 reads as "1", a boolean as "true"), or def
     * when the key is absent or the app is not known yet.
     */
    public static String getParamsKey(String key, String def) {
        Context context = SDKConfig.getApp();
        // The meta-data is read again on each call, not cached. trim makes " 1" read as "1".
        Object value = context == null ? null : Sysgetter.getMetaData(context).get(key);
        return value == null ? def : String.valueOf(value).trim();
    }
}
