/*
 * Helpers for reading and writing org.json objects that tolerate nulls and exceptions. Readers
 * fall back to a default, or to null, when the object or key is absent. A JSONException raised
 * while reading or writing is printed and swallowed instead of being thrown, except in
 * optionalStringKey, which declares it.
 */
package com.lanvenor.analyticsone;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {

    /**
     * Returns null for a missing key or an explicit JSON null, and otherwise returns getString;
     * any JSONException propagates to the caller.
     */
    public static String optionalStringKey(JSONObject object, String key) throws JSONException {
        return object.has(key) && !object.isNull(key) ? object.getString(key) : null;
    }

    /**
     * Arguments are alternating key and value pairs. A zero or odd count writes nothing, and a
     * pair with a null or empty value is skipped, so ("a","1","b","") puts only a=1. A
     * JSONException ends the loop silently and keeps the pairs already written.
     */
    public static void fillJSONIfValuesNotEmpty(JSONObject json, String... paramVariable) {
        try {
            // (length & 1) == 0 checks that the count is even, which makes i + 1 always a valid
            // index.
            if (paramVariable.length > 0 && (paramVariable.length & 1) == 0) {
                for (int i = 0; i < paramVariable.length; i = i + 2) {
                    String key = paramVariable[i];
                    String value = paramVariable[i + 1];
                    if (value != null && value.length() > 0) {
                        json.put(key, value);
                    }
                }
            }
        } catch (JSONException e) {
        }
    }

    public static String json2Str(JSONObject paramJSONObject) {
        return paramJSONObject == null ? null : paramJSONObject.toString();
    }

    /**
     * A null object or an absent key gives the default. A value that cannot be read as an int
     * prints the trace and still returns the default, because the failed getInt never assigned
     * result.
     */
    public static int getIntFromJson(JSONObject paramJSONObject, String paramString, int defaultValue) {
        int result = defaultValue;
        try {
            if (paramJSONObject == null) {
                return defaultValue;
            }else{
                if(paramJSONObject.has(paramString)){
                    result = paramJSONObject.getInt(paramString);
                }else{
                    result = defaultValue;
                }
            }
        } catch (JSONException localJSONException) {
            localJSONException.printStackTrace();
            return result;
        }
        return result;
    }

    /**
     * Same rules as getIntFromJson: null object, absent key or an unreadable value all yield
     * defaultValue.
     */
    public static long getLongFromJson(JSONObject paramJSONObject, String paramString, long defaultValue) {
        long result = defaultValue;
        try {
            if (paramJSONObject == null) {
                return defaultValue;
            }else{
                if(paramJSONObject.has(paramString)){
                    result = paramJSONObject.getLong(paramString);
                }else{
                    result = defaultValue;
                }
            }
        } catch (JSONException localJSONException) {
            localJSONException.printStackTrace();
            return result;
        }
        return result;
    }

    /**
     * Returns null for a null object, an absent key or a read failure. Unlike optionalStringKey,
     * it makes no isNull check before calling getString.
     */
    public static String getStrFromJson(JSONObject json, String key) {
        String str = null;
        try {
            if (json == null){
                str = null;
            }else if(json.has(key)){
                str =  json.getString(key);
            }else {
                str = null;
            }
        } catch (JSONException localJSONException) {
            localJSONException.printStackTrace();
            return str;
        }
        return str;
    }

    /**
     * Same rules as getIntFromJson: null object, absent key or an unreadable value all yield
     * defaultValue.
     */
    public static boolean getBoolFromJson(JSONObject paramJSONObject, String paramString, boolean defaultValue) {
        boolean result = defaultValue;
        try {
            if (paramJSONObject == null) {
                return defaultValue;
            }else{
                if(paramJSONObject.has(paramString)){
                    result = paramJSONObject.getBoolean(paramString);
                }else{
                    result = defaultValue;
                }
            }
        } catch (JSONException localJSONException) {
            localJSONException.printStackTrace();
            return result;
        }
        return result;
    }

    /**
     * Creates a new object when given null and returns whichever object was written to, so in that
     * case callers must use the return value. A failed put is printed, and the object is returned
     * without that key.
     */
    public static JSONObject putValToJson(JSONObject paramJSONObject, String paramString, Object paramObject) {
        JSONObject jsonObj = paramJSONObject;
        if (jsonObj == null)
            jsonObj = new JSONObject();
        try {
            jsonObj.put(paramString, paramObject);
        } catch (JSONException localJSONException) {
            localJSONException.printStackTrace();
        }
        return jsonObj;
    }
}
