// Stand-in for fxlib's FAToast (an outside library that can't be had): shows a short toast, from
// any thread (it posts to the main thread).
package com.fxlib.util.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class FAToast {
    public static void show(final Context context, final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
