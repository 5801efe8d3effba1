package com.obtalor.community;

import java.util.List;

import org.json.JSONObject;

/**
 * Posts requests through the app's HTTP layer, com.support.utils.Support.
 */
public class Support {

    public static String post2(String s , JSONObject obj) {
        return com.support.utils.Support.post2(s, obj);
    }

    /**
     * @param s 地址
     * @param obj 对象
     */
    public static String postF(String s, List<String> list, JSONObject obj) {
        return com.support.utils.Support.postMultipart(s, list, "file", false, obj);
    }

    public static String postFs(String s, List<String> list, JSONObject obj) {
        return com.support.utils.Support.postMultipart(s, list, "files", true, obj);
    }

}
