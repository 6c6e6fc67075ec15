package com.lanvenor.analytics.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utils to handle JSON objects
 *
 */
public final class JsonUtils {
    /**
     * Helper method to return a string key on a JSONObject, or return null
     * in cases where it is null or does not exist.
     *
     * @param obj JSONObject which may contain the key
     * @param key Key to retrieve
     * @return String value of key, or null
     */
    public static String optionalStringKey(JSONObject obj, String key)
            throws JSONException {
        // has() is true for a key holding JSON null, so isNull is checked to return null in that
        // case.
        return (obj.has(key) && !obj.isNull(key)) ? obj.getString(key) : null;
    }

    /**
     * Puts each key-value pair whose value is neither null nor empty
     */
    public static void fillJSONIfValuesNotEmpty(JSONObject root, String... keyValuePairs){
        try {
            // An empty or odd-length argument list puts nothing, so keys and values never shift.
            if (keyValuePairs.length <= 0 || keyValuePairs.length % 2 != 0) {
                return;
            }
            for(int i = 0; i < keyValuePairs.length; i = i + 2) {
                String key = keyValuePairs[i];
                String value = keyValuePairs[i + 1];
                // Null or empty values are skipped. A JSONException ends the loop silently, and
                // pairs already put stay in root.
                if (value != null && value.length() > 0) {
                    root.put(key, value);
                }
            }
        } catch (JSONException e) {
            // Nothing to do
        }
    }

    /**
     * Returns the string representation of this json object
     *
     * @param json json object
     * @return String representation of this object
     */
    public static String json2Str(JSONObject json){
    	return json == null ? null : json.toString();
    }

    /**
     * Returns defaultValue when json is null, the key is missing, or the value cannot be read as
     * an int; the exception is printed.
     */
    public static int getIntFromJson(JSONObject json, String key, int defaultValue) {
        int ret = defaultValue;
        try {
            if (json != null && json.has(key)) {
                ret = json.getInt(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static long getLongFromJson(JSONObject json, String key, long defaultValue) {
        long ret = defaultValue;
        try {
            if (json != null && json.has(key)) {
                ret = json.getLong(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns null when json is null or the key is missing.
     */
    public static String getStrFromJson(JSONObject json, String key) {
        String ret = null;
        try {
            if (json != null && json.has(key)) {
                ret = json.getString(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }


    public static boolean getBoolFromJson(JSONObject json, String key, boolean defaultValue) {
        boolean ret = defaultValue;
        try {
            if (json != null && json.has(key)) {
                ret = json.getBoolean(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static JSONObject putValToJson(JSONObject json, String key, Object value) {
        // With a null json a new object is created, so callers must keep the returned object.
        if (json == null) {
            json = new JSONObject();
        }
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
