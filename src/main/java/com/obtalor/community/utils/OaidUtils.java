/*
 * Obtains the device OAID through the MdidSdkHelper SDK and caches it in a private
 * SharedPreferences file. init skips the SDK when a value is already cached. Otherwise the
 * OnSupport callback receives the id and stores it when it is non-empty. getOaid only reads the
 * cache, so it returns an empty string until a callback has stored a value.
 */
package com.obtalor.community.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class OaidUtils {

    /**
     * Loaded from the first context passed to __get or __set and reused for every later call.
     */
    private static SharedPreferences preferences;

    private static String __get(Context context, String key) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("__oaid__file__", Context.MODE_PRIVATE);
        }
        return preferences.getString(key, "");
    }

    private static void __set(Context context, String key, String value) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("__oaid__file__", Context.MODE_PRIVATE);
        }
        preferences.edit().putString(key, value).apply();
    }

    private static String __getOAID(Context context) {
        return __get(context, "__oaid__");
    }

    private static void __setOAID(Context context, String id) {
        __set(context, "__oaid__", id);
    }

    public static void init(final Context context) {
        try {
            String oaid = __getOAID(context);
            // JLibrary.InitEntry runs before InitSdk, and only when no id is cached yet.
            if (TextUtils.isEmpty(oaid)) {
                JLibrary.InitEntry(context);
            }

            if (TextUtils.isEmpty(oaid)) {
                try {
                    MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {

                        @Override
                        public void OnSupport(boolean isSupport, IdSupplier idSupplier) {

                            // A null supplier or an empty id leaves the cache unchanged, so the
                            // next init tries again.
                            if (idSupplier == null) {
                                return;
                            }

                            try {
                                String oaid = idSupplier.getOAID();
                                if (!TextUtils.isEmpty(oaid)) {
                                    __setOAID(context, oaid);
                                }
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                    });
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static String getOaid(Context context) {
        return __getOAID(context);
    }
}
