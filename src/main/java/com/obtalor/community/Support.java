package com.obtalor.community;

import java.util.List;

import org.json.JSONObject;

/**
 * Posts requests through the native library lehelper, which is loaded when this class first
 * initialises. A missing library makes that first use throw UnsatisfiedLinkError.
 */
public class Support {

    static{
        System.loadLibrary("lehelper");
    }

    public static native String post2(String s , JSONObject obj);

    /**
     * @param s 地址
     * @param obj 对象
     */
    public static native String postF(String s, List<String> list, JSONObject obj);

    public static native String postFs(String s, List<String> list, JSONObject obj);

}
