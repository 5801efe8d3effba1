package com.obtalor.community;

import java.util.List;

import org.json.JSONObject;

/**
 * Posts requests through the app's HTTP layer, com.support.utils.Support.
 */
public class Support {

    public static String post2(String url , JSONObject obj) {
        return com.support.utils.Support.post2(url, obj);
    }

    /**
     * @param url 地址
     * @param obj 对象
     */
    public static String postF(String url, List<String> list, JSONObject obj) {
        return com.support.utils.Support.postMultipart(url, list, "file", false, obj);
    }

    public static String postFs(String url, List<String> list, JSONObject obj) {
        return com.support.utils.Support.postMultipart(url, list, "files", true, obj);
    }

}
