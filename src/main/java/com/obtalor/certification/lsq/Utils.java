/*
 * Builds the common request body, adds the caller's extra fields and posts everything as a JSON
 * object through HttpClientSupport.post2. It returns the response text, or an empty string if
 * anything throws.
 */
package com.obtalor.certification.lsq;

import com.support.utils.HttpClientSupport;

import java.util.HashMap;

import org.json.JSONObject;

public class Utils {

    public static String uploadParams(String url, boolean bindDevice, HashMap<String, String> extra) {
        String result = "";
        try {
            HashMap<String, String> params = new HashMap<>();
            // bindDevice true marks the request as a "single" game type; false marks it as
            // "online".
            if(!bindDevice) {
                params.put("gameType", "online");
                params.put("type", "online");
            }else{
                params.put("gameType", "single");
                params.put("type", "single");
            }
            params.put("phoneType", "android");//手机类型
            params.put("is_ios", "0");

            // Extra entries are added last, so they overwrite defaults on a key clash. The dialog,
            // for example, sends is_ios again with the same value.
            if(extra != null) {
                params.putAll(extra);
            }

            JSONObject json = new JSONObject();
            for (String key : params.keySet()) {
                String value = params.get(key);
                try {
                    json.put(key, value);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            result = HttpClientSupport.post2(url, json);
        }catch (Throwable e) {
            e.printStackTrace();
        }

        return result;
    }
}
