/*
 * Watches package-added and package-removed broadcasts for one target package, which is given
 * together with an app id, the path of a downloaded APK and a session id. When the target is
 * installed, the receiver deletes the APK and updates a saved install record in shared
 * preferences. It then logs the session, unregisters itself through MainActivity and reports an
 * install state carrying id, packageName and sessionId. When the target is removed, and the
 * removal is not part of a replacement, it unregisters and reports an uninstall state with id and
 * packageName.
 */
package com.obtalor.community.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.obtalor.community.Constraint;
import com.obtalor.community.MainActivity;
import com.obtalor.community.utils.LogUtils;
import com.obtalor.community.utils.MyFlutterEventPlugin;
import com.obtalor.community.utils.Operate;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;

public class ZPackageEventReceiver extends BroadcastReceiver {
    /**
     * These four fields are set only by the constructor and identify the single install this
     * receiver tracks.
     */
    String packageName;
    int appId;
    String apkPath;
    String sessionId;

    public ZPackageEventReceiver(int appId, String apkPath, String packageName, String sessionId) {
        this.appId = appId;
        this.apkPath = apkPath;
        this.packageName = packageName;
        this.sessionId = sessionId;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // data string has the form "package:<name>"
        String packageName = intent.getDataString().substring(8);

        LogUtils.d("flutter", "接受:" + intent.getDataString());

        // An empty name after the prefix is stripped ends handling without any report.
        if ("".equals(packageName)) {
            return;
        }

        if (intent.getAction().equalsIgnoreCase(Intent.ACTION_PACKAGE_ADDED)) {
            LogUtils.d("flutter", "install:" + packageName);
            LogUtils.e("flutter", "游戏目标:" + packageName.equalsIgnoreCase(this.packageName));

            // Names are compared case-insensitively; broadcasts for any other package are ignored.
            if (packageName.equalsIgnoreCase(this.packageName)) {
                File apk = new File(apkPath);
                if (apk.exists()) {
                    apk.delete();
                }

                SharedPreferences sp = context.getSharedPreferences(Constraint.flutterSharePreference, Context.MODE_PRIVATE);
                // The record is split on ';' and used only with at least two parts: for "1;abc"
                // with target com.x, successInstall gets "abc" and the record becomes
                // "2;abc;com.x". An empty or single-part value is left as it is.
                String noSave = sp.getString(Constraint.noInstall, "");

                LogUtils.e("flutter:", noSave);
                String[] save = noSave.split(";");
                LogUtils.e("flutter", "setSave:" + noSave);
                if (save.length > 1) {
                    Operate.successInstall(context, save[1]);
                    context.getSharedPreferences(Constraint.flutterSharePreference, Context.MODE_PRIVATE).edit().
                            putString(Constraint.noInstall, "2;" + save[1] + ";" + packageName).apply();
                }
                // A JSON failure is only printed, so unregistering and the install report below
                // still run.
                try {
                    Operate.loadFileLog(context, this.sessionId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                MainActivity.instance.deleteBroadcast(this);

                HashMap<String, Object> map = new HashMap<>();
                // The app id is sent as a string, not as a number.
                map.put("id", "" + this.appId);
                map.put("packageName", packageName);
                map.put("sessionId", this.sessionId);

                MainActivity.instance.setState(MyFlutterEventPlugin.NUM_INSTALL, map);
            }
        } else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_PACKAGE_REMOVED)) {
            LogUtils.d("com.obtalor.community", "uninstall:" + packageName);
            // Only the target's removal is reported; other packages, and the removal that comes
            // before an install over an existing copy (EXTRA_REPLACING), are ignored.
            if (!packageName.equalsIgnoreCase(this.packageName) || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                return;
            }
            MainActivity.instance.deleteBroadcast(this);

            HashMap<String, Object> map = new HashMap<>();
            map.put("id", "" + this.appId);
            map.put("packageName", packageName);

            MainActivity.instance.setState(MyFlutterEventPlugin.NUM_UNINSTALL, map);
        }
    }
}
