package com.lanvenor.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the SDK's JSON records (userInfo, idInfo, flag, eventCount, UVDay, AppStatus, ...) in one
 * private preferences file, one JSON string per key.
 */
public final class AppInfoStore {
    private static final String PREFS_NAME = "DotAnalytics.AppInfo";

    /**
     * Null when the key was never stored or holds malformed JSON.
     */
    public static JSONObject getAppInfo(Context context, String key) {
        String value = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, null);
        if (value == null) {
            return null;
        }
        try {
            return new JSONObject(value);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * A null object removes the key. commit() writes at once, so the next read on any thread sees it.
     */
    public static void putAppInfo(Context context, String key, JSONObject info) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        if (info == null) {
            editor.remove(key);
        } else {
            editor.putString(key, info.toString());
        }
        editor.commit();
    }
}
