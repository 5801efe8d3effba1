// Stand-in for ByteDance's Hume channel reader (com.bytedance.hume.readapk), which can't be had
// here. It gives the channel a packager wrote into the installed APK, here read from the APK's
// zip comment; an APK without one (as every build here) gives "".
package com.bytedance.hume.readapk;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.zip.ZipFile;

public class HumeSDK {

    public static String getChannel(Context context) {
        try {
            String apk = context.getPackageCodePath();
            if (apk == null || !new File(apk).isFile()) {
                return "";
            }
            ZipFile zip = new ZipFile(apk);
            try {
                String comment = zip.getComment();
                return comment == null ? "" : comment.trim();
            } finally {
                zip.close();
            }
        } catch (Exception e) {
            Log.d("HumeSDK", "no channel: " + e);
        }
        return "";
    }
}
