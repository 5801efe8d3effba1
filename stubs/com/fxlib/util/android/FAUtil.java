// Stand-in for fxlib's FAUtil (an outside library that can't be had): asks the connectivity
// service whether a network is connected.
package com.fxlib.util.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class FAUtil {
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
