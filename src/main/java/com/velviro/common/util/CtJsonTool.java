/*
 * JSONObject getters that accept a null object.
 */
package com.velviro.common.util;

import org.json.JSONObject;

/**
 * JSONObject 取值工具：键不存在或值为 null 时返回 "" / 0
 */
public class CtJsonTool {

    public static String GetStringFromJSON(JSONObject json, String key) {
        // isNull is true for a missing key and for JSON null, so JSON null gives "" instead of
        // optString's "null".
        if (json == null || json.isNull(key)) {
            return "";
        }
        return json.optString(key, "");
    }

    public static int GetIntegerFromJSON(JSONObject json, String key) {
        if (json == null || json.isNull(key)) {
            return 0;
        }
        return json.optInt(key, 0);
    }
}
