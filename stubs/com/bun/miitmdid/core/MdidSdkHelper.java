// Stand-in for the MSA device-id SDK (com.bun.miitmdid.core), which can't be had here. Like the
// id service it answers through the listener with this device's OAID; the stand-in makes that
// OAID once per install (a random UUID) and keeps it in its own SharedPreferences.
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {

    /** Returned when the answer was handed to the listener. */
    public static final int RESULT_OK = 0;

    /**
     * Always reports support and RESULT_OK; the SDK returns error codes on unsupported devices.
     */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        final String oaid = deviceOaid(context);
        if (isLogOn) {
            Log.d("MSA", "OnSupport oaid=" + oaid);
        }
        if (listener != null) {
            listener.OnSupport(true, new IdSupplier() {
                @Override
                public String getOAID() {
                    return oaid;
                }
            });
        }
        return RESULT_OK;
    }

    private static synchronized String deviceOaid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("msa_stand_in", Context.MODE_PRIVATE);
        String oaid = sp.getString("oaid", null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            sp.edit().putString("oaid", oaid).commit();
        }
        return oaid;
    }
}
