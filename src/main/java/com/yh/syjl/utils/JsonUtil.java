/*
 * Reads from and writes to org.json objects without throwing: getters return null or 0 on a
 * missing key or wrong type, and put returns the same object so calls can be chained.
 */
package com.yh.syjl.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    public static String getString(JSONObject json, String key) {
        try {
            return json.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing key and a value that cannot be converted both end up here, so null cannot tell
        // them apart.
        return null;
    }

    public static int getInt(JSONObject json, String key) {
        try {
            return json.getInt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 0 is also a valid stored value, so it cannot tell a missing key from a real zero.
        return 0;
    }
    public static long getLong(JSONObject json, String key) {
        try {
            return json.getLong(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
    public static JSONObject put(JSONObject json, String key, Object value) {
        // A null key is skipped and the object is returned unchanged.
        if(key == null){
            return json;
        }
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
