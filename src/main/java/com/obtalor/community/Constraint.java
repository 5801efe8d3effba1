/*
 * Holds app-wide constants and the signed-in user's data. setUserInfo caches the user JSON in
 * memory and stores it, encoded with DesUtils, under "_le_user_info__" in preferences named after
 * the package. getUserInfo returns the cache, or decodes the stored copy and refills the cache.
 * The field getters parse that JSON on each call and return "" when it or the field is missing.
 * filePath reads HijoyApp.mApp during class initialization, so this class must not load before
 * HijoyApp.attachBaseContext has run.
 */
package com.obtalor.community;

import android.content.Context;
import android.text.TextUtils;

import com.obtalor.community.utils.DesUtils;
import com.obtalor.community.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Constraint {
    public static final String CHANNELID = "0008888";
    public static final String APPID =  "888";
    public static final String APPID1 =  "234489";
    public static final String APPID2 =  "82241";

    public static boolean isLog = false;
    public static String filePath = HijoyApp.mApp.getCacheDir().getAbsolutePath()+"/log.txt";

    /**
     * vUid lives only in memory; it starts as "" in each process and is not persisted here.
     */
    public static String vUid = "";

    public static void setVUId(String vid){
        vUid = vid;
    }

    public static String getVUId(){
        return vUid;
    }

    public static String flutterSharePreference = "FlutterSharedPreferences";
    public static String isRegister = "isRegister";
    public static String isKuaiShouRegister = "isKuaiShouRegister";
    public static String noInstall = "flutter.no_install";


    public static String mUserInfo = "";
    /**
     * Empty or null input sets the cache to "", but the given value is still passed to
     * DesUtils.encode and persisted. Any exception from encoding or storing is only printed.
     */
    public static void setUserInfo(Context context, String userInfo) {
        if (TextUtils.isEmpty(userInfo)) {
            mUserInfo = "";
        } else {
            mUserInfo = userInfo;
        }
        try {
            LogUtils.d("GSDK", "setUserInfo:"+userInfo);
            String userInfoEncode = DesUtils.encode("YOUR_KEY", userInfo);
            // apply() writes in the background; the cache set above is what getUserInfo returns
            // for the rest of this process.
            context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE).edit().putString("_le_user_info__", userInfoEncode ).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static String getUserInfo(Context context) {
        // A non-empty cache skips storage, so after the first successful decode, later calls do no
        // preference read or decoding.
        if (!TextUtils.isEmpty(mUserInfo)) {
            return mUserInfo;
        } else {
            String userInfo = null;
            try {
                userInfo = context.getSharedPreferences(
                        context.getPackageName(), context.MODE_PRIVATE
                ).getString("_le_user_info__", "");
                if (!TextUtils.isEmpty(userInfo)) {
                    mUserInfo = DesUtils.decode("YOUR_KEY", userInfo);
                    return mUserInfo;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached when nothing is stored or decoding throws, so callers get "" rather than null.
        return "";
        }

    public static String getUserName(Context context) {
        String userInfo = getUserInfo(context);
        if (TextUtils.isEmpty(userInfo)) {
            return "";
        } else {
            String userName = "";
            try {
                JSONObject json = new JSONObject(userInfo);
                // Expects the shape {"user": {"username": ...}}. A missing "user" object or key
                // throws JSONException and yields "".
                userName = json.getJSONObject("user").get("username").toString();
            } catch (JSONException e) {
                System.out.println(e.getMessage());
                e.printStackTrace();
                return userName;
            }
            return userName;
        }
    }

    public static String getUserAvatar(Context context) {
        String userInfo = getUserInfo(context);
        if (TextUtils.isEmpty(userInfo)) {
            return "";
        } else {
            String userAvatar = "";
            try {
                JSONObject json = new JSONObject(userInfo);
                // Same shape as getUserName, reading user.avatar; any missing part yields "".
                userAvatar = json.getJSONObject("user").get("avatar").toString();
            } catch (JSONException e) {
                System.out.println(e.getMessage());
                e.printStackTrace();
                return userAvatar;
            }
            return userAvatar;
        }
    }

    public static String getNickName(Context context) {
        String userInfo = getUserInfo(context);
        if (TextUtils.isEmpty(userInfo)) {
            return "";
        } else {
            String nickname = "";
            try {
                JSONObject json = new JSONObject(userInfo);
                nickname = json.getJSONObject("user").get("nickname").toString();
            } catch (JSONException e) {
                System.out.println(e.getMessage());
                e.printStackTrace();
                return nickname;
            }
            return nickname;
        }
    }


    public static String getUid(Context context) {
        String userInfo = getUserInfo(context);
        if (TextUtils.isEmpty(userInfo)) {
            return "";
        } else {
            String uid = "";
            try {
                JSONObject json = new JSONObject(userInfo);
                // Unlike the other getters, uid is read from the top level of the JSON, not from
                // inside "user".
                uid = json.get("uid").toString();
            } catch (JSONException e) {
                System.out.println(e.getMessage());
                e.printStackTrace();
                return uid;
            }
            return uid;
        }
    }
}
