package com.lanvenor.analyticsone;

import android.util.Log;

import org.json.JSONObject;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class Utils {
    private static final String TAG = "AnalyticsOne";

    public static void debug(String format, Object... extra) {
        Log.d(TAG, String.format(format, extra));
    }

    public static void error(Throwable throwable, String format, Object... extra) {
        Log.e(TAG, String.format(format, extra), throwable);
    }

    public static boolean isNullOrEmpty(Collection collection) {
        return collection == null || collection.size() == 0;
    }

    public static boolean isNullOrEmpty(Map map) {
        return map == null || map.size() == 0;
    }

    public static boolean isNullOrEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * Every value becomes its text; null in, null out.
     */
    public static HashMap<String, String> toHashMap(JSONObject json) {
        if (json == null) {
            return null;
        }
        HashMap<String, String> map = new HashMap<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            map.put(key, String.valueOf(json.opt(key)));
        }
        return map;
    }
}
