/*
 * Static helpers that ask the Android system about the display, the network, the fullscreen flag,
 * installed packages, memory and manifest meta-data, plus a delayed app restart. Methods that take
 * no context use the activity held by SDKConfig. Most of them catch exceptions, print them and
 * fall back to a default such as false, 0, a zeroed DisplayMetrics or an empty Bundle, so callers
 * get a value rather than an exception.
 */
package com.obtalor.sdk.base.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.obtalor.sdk.base.GHandler;
import com.obtalor.sdk.base.GLog;
import com.obtalor.sdk.base.SDKConfig;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;

public class Sysgetter {

    private static Activity getAct() {
        return SDKConfig.getActivity();
    }

    private static WindowManager getWindowMgr(Context context) {
        try {
            return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static ConnectivityManager getConnectivityMgr(Context context) {
        try {
            return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * If the window manager is missing or the lookup throws, the returned object keeps zero width
     * and height, so both isLandScape methods then report false.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        try {
            WindowManager wm = getWindowMgr(context);
            if (wm == null)
                return dm;
            Display display = wm.getDefaultDisplay();
            display.getMetrics(dm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dm;
    }

    /**
     * True only when there is an active network and it reports itself available; a missing
     * connectivity service or any exception gives false.
     */
    public static boolean isNetWorking(Context context) {
        try {
            ConnectivityManager cm = getConnectivityMgr(context);
            if (cm == null)
                return false;
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isAvailable();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same checks as isNetWorking, and the active network must also be of type TYPE_WIFI; a mobile
     * or any other type returns false.
     */
    public static boolean isWifiNet(Context context) {
        try {
            ConnectivityManager cm = getConnectivityMgr(context);
            if (cm == null)
                return false;
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Tests the FLAG_FULLSCREEN bit of the SDK activity's window. If the lookup throws, for
     * example when no activity is set, the answer is true.
     */
    public static boolean isFullScreen() {
        try {
            Window window = getAct().getWindow();
            if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {  // 全屏模式
                return true;
            } else {                    //非全屏模式
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Landscape means strictly wider than tall: 1920x1080 gives true, while a square 1080x1080 or
     * zeroed metrics give false.
     */
    public static boolean isLandScape() {
        Activity act = getAct();
        DisplayMetrics dm = getDisplayMetrics(act);
        return dm.widthPixels > dm.heightPixels;
    }

    public static boolean isLandScape(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        return dm.widthPixels > dm.heightPixels;
    }

    /**
     * Compares every installed package name ignoring case, so "Com.Example.App" matches
     * "com.example.app". A null list or an exception counts as not installed.
     */
    public static boolean isInstall(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
            if (packageInfoList != null) {
                for (int i = 0; i < packageInfoList.size(); i++) {
                    if (packageName.equalsIgnoreCase(packageInfoList.get(i).packageName)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static long getTotalMemory(Context context) {
        long totalKb = 0;
        try {
            // Only the first line of /proc/meminfo is read; its second whitespace-separated field
            // is the total in kB, e.g. "MemTotal: 3915376 kB" gives 3915376 * 1024 bytes. Any read
            // or parse failure leaves totalKb at 0, so 0 is returned.
            BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
            String firstLine = reader.readLine();
            String[] fields = firstLine.split("\\s+");
            totalKb = Integer.parseInt(fields[1]);
            reader.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return totalKb * 1024;
    }

    /**
     * Returns the availMem figure from ActivityManager, or 0 if the query throws.
     */
    public static long getAvailMemory(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            return mi.availMem;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 杀进程等待时间，应用安全收尾的时间
     */
    public static void doRestart(int timeDelay) {
        GLog.i("doRestart  timeDelay=" + timeDelay);
        GLog.i("doRestart start=");
        // After the delay the runnable fetches this package's launch intent, starts it with
        // FLAG_ACTIVITY_CLEAR_TOP and then kills the current process; the launch is requested
        // before killProcess because the process ends there.
        GHandler.waitForSecondMillis(new Runnable() {
            @Override
            public void run() {
                //重启
                Intent restartIntent = SDKConfig.getActivity().getPackageManager().getLaunchIntentForPackage(GameUtil.getPackageName());
                restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                SDKConfig.getActivity().startActivity(restartIntent);

                android.os.Process.killProcess(android.os.Process.myPid());
                GLog.i("doRestart end=");
            }
        }, timeDelay);

    }

    /**
     * An exception, for example from a missing meta-data bundle, leaves the result at ""; a bundle
     * lacking the key makes getString return null, so callers can also get null.
     */
    public static String getMetaData(Activity context, String key) {
        String value = "";
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            value = bundle.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Returns the int meta-data under key, or 0 when it is absent, not an int, or there is no
     * activity to ask.
     */
    public static int getIntMetaData(Activity context, String key) {
        // The one-argument call resolves to the Bundle overload below, which never returns null,
        // so getInt always has a bundle to read.
        return context == null ? 0 : getMetaData(context).getInt(key, 0);
    }

    /**
     * Returns the app's manifest meta-data, empty when it has none.
     */
    public static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A manifest without meta-data leaves metaData null; that case and any lookup failure
            // fall through to a new empty Bundle.
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Bundle();
    }
}
