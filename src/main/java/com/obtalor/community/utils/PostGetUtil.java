/*
 * Builds the common request body for server calls. Caller fields are copied in as strings, and
 * then app, device, user and tracking fields are added on top. getParams serves general requests,
 * and getLoginParams is a reduced variant. Both swallow exceptions and log the object they return.
 */
package com.obtalor.community.utils;

import android.content.Context;

import com.obtalor.community.Constraint;

import java.util.Iterator;

import org.json.JSONObject;

public class PostGetUtil {

    /**
     * Only type 1 adds lc_uid; any other value, including the 0 that Operate passes, leaves it
     * out.
     */
    public static JSONObject getParams(JSONObject mainJson, Context context, int type) {
        String userName = Constraint.getUserName(context);
        String uid = Constraint.getUid(context);

        JSONObject mJsonObject = new JSONObject();
        // A null mainJson yields only the common fields, and mainJson itself is never modified.
        if (mainJson != null) {
            Iterator<String> keys = mainJson.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                try {
                    Object value = mainJson.get(k);
                    // Every value becomes a string. For example, {"amount":6} is sent as
                    // {"amount":"6"}, and nested objects become their JSON text.
                    String v = value == null ? "" : value.toString();
                    if ("channel_id".equals(k)) {
                        // Renamed so that the caller's channel_id is not overwritten by the app's
                        // own channel_id, which is put below.
                        k = "game_channel_id";
                    }
                    mJsonObject.put(k, v);
                } catch (Exception e1) {

                }
            }

        }
        // The common fields are put after the copy, so any caller key with the same name, such as
        // uid or _t, is replaced. If one getter fails, the remaining puts are skipped and the
        // later fields go missing silently.
        try {
            if (type == 1) {
                mJsonObject.put("lc_uid", uid);
            }
            mJsonObject.put("_v", "" + Utils.getVersionCode(context));  //版本号
            // Seconds since the epoch, sent as a number, unlike _v, which is sent as a string.
            mJsonObject.put("_t", System.currentTimeMillis() / 1000);
            mJsonObject.put("_appid", Constraint.APPID);
            mJsonObject.put("channel_id", Constraint.CHANNELID);
            mJsonObject.put("android_id", Utils.getAndroidId(context));
            mJsonObject.put("mobile", Utils.getMobile());
            mJsonObject.put("branch", Utils.getBranch());
            mJsonObject.put("os_version", Utils.getOsVersion());
            mJsonObject.put("uid", uid);
            mJsonObject.put("v_uid", Constraint.getVUId());
            mJsonObject.put("username", userName);

            mJsonObject.put("oaid", OaidUtils.getOaid(context));
            mJsonObject.put("track_channel", HumeSDKUtils.getChannel(context));
        } catch (Exception e) {

        }

        LogUtils.e("flutter", "param:" + mJsonObject);
        return mJsonObject;

    }

    /**
     * Same common fields as getParams with type 1, but without caller fields, _t or track_channel.
     */
    public static JSONObject getLoginParams(Context context) {
        String userName = Constraint.getUserName(context);
        String uid = Constraint.getUid(context);
        JSONObject mJsonObject = new JSONObject();
        try {
            // lc_uid is always present here, matching getParams with type 1.
            mJsonObject.put("lc_uid", uid);
            mJsonObject.put("_v", "" + Utils.getVersionCode(context));  //版本号
            mJsonObject.put("_appid", Constraint.APPID);
            mJsonObject.put("channel_id", Constraint.CHANNELID);
            mJsonObject.put("android_id", Utils.getAndroidId(context));
            mJsonObject.put("mobile", Utils.getMobile());
            mJsonObject.put("branch", Utils.getBranch());
            mJsonObject.put("os_version", Utils.getOsVersion());
            mJsonObject.put("uid", uid);
            mJsonObject.put("v_uid", Constraint.getVUId());
            mJsonObject.put("username", userName);

            mJsonObject.put("oaid", OaidUtils.getOaid(context));
        } catch (Exception e) {

        }

        LogUtils.e("flutter", "param:" + mJsonObject);
        return mJsonObject;

    }
}
