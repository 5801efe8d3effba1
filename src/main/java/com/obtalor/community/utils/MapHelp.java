/*
 * Reads typed values from a JSONObject and returns the given default when the key is missing or
 * the value cannot be converted.
 */
package com.obtalor.community.utils;

import org.json.JSONObject;

public class MapHelp {

    public static int toInt(JSONObject map, String key, int def) {
        try {
            return map.getInt(key);
        } catch (Exception e) {
            return def;
        }
    }

    public static double toDouble(JSONObject map, String key, double def) {
        try {
            return map.getDouble(key);
        } catch (Exception e) {
            return def;
        }
    }


    /**
     * isNull also catches an explicit JSON null, which getString would otherwise return as the
     * text "null".
     */
    public static String toString(JSONObject map, String key, String def) {
        try {
            return map.isNull(key) ? def : map.getString(key);
        } catch (Exception e) {
            return def;
        }
    }
}
