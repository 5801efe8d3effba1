// Stand-in for the QQ open SDK's thread helper (com.tencent.open.utils), which can't be had.
package com.tencent.open.utils;

import android.os.Handler;
import android.os.Looper;

public final class ThreadManager {
    private ThreadManager() {
    }

    public static Handler getMainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
