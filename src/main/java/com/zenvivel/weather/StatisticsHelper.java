package com.zenvivel.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import com.lanvenor.analyticsone.AnalyticsOne;

import java.util.Map;

/**
 * App events go to the analytics; the daily ones remember when they were last sent.
 */
public final class StatisticsHelper {

    public static void onEvent(Context context, String event) {
        AnalyticsOne.getInstance(context).capture(event);
    }

    public static void onEvent(Context context, String event, Map<String, String> properties) {
        AnalyticsOne.getInstance(context).capture(event, properties);
    }

    /**
     * True when the event was not yet sent today.
     */
    public static boolean shouldDoStatistics(Context context, String key) {
        return !DateUtils.isToday(prefs(context).getLong(key, 0));
    }

    public static void setHasDoneStatisticsNow(Context context, String key) {
        prefs(context).edit().putLong(key, System.currentTimeMillis()).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("statistics", Context.MODE_PRIVATE);
    }
}
