// Stand-in for the MSA device-id SDK (com.bun.miitmdid.core), which can't be had here. The real
// entry loads the SDK's native part; here there is none to load.
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

public class JLibrary {

    /**
     * Only logs here; the SDK's InitEntry loads its native library.
     */
    public static void InitEntry(Context context) {
        Log.d("MSA", "InitEntry");
    }
}
