package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for Umeng analytics' MobclickAgent: nothing is sent anywhere; each event, page and
 * session call is written to the log under the tag "MobclickAgent".
 */
public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public static void openActivityDurationTrack(boolean enabled) {
        Log.d(TAG, "activity duration track " + enabled);
    }

    public static void setCatchUncaughtExceptions(boolean enabled) {
        Log.d(TAG, "catch uncaught exceptions " + enabled);
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "event " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.i(TAG, "event " + eventId + " " + map);
    }

    public static void onPageStart(String page) {
        Log.d(TAG, "page start " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "page end " + page);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getName());
    }
}
