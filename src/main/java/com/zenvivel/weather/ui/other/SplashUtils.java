/*
 * Limits splash ads per day with one string in the "gdt_config" shared preferences, written as
 * epochSeconds,count. setSplashCountToday raises the count or restarts it at 1. isShowADSplash
 * returns false once the stored time falls on the same day and the count is 3 or more.
 */
package com.zenvivel.weather.ui.other;

import android.content.Context;
import android.text.TextUtils;

import com.dt.idobox.global.SharedPreferencesCompat;
import com.dt.idobox.utils.TimeUtil;

public final class SplashUtils {

    /**
     * Given a stored value of T,2 where T is earlier today, this writes now,3; if T is on another
     * day it writes now,1. The stored value must hold a comma and two numbers, or parsing throws.
     */
    public static void setSplashCountToday(Context context) {
        String string = getShowSplashByCountToday(context);
        long currentTimeMillis = System.currentTimeMillis() / 1000;
        int i;

        if (!TextUtils.isEmpty(string)) {
            long longValue = Long.parseLong(string.split(",")[0]);
            i = Integer.parseInt(string.split(",")[1]) + 1;
            // the count restarts on a new day
            if (!TimeUtil.checkSameDay(currentTimeMillis, longValue)) {
                i = 1;
            }
        } else {
            i = 1;
        }

        SharedPreferencesCompat.apply(context.getSharedPreferences("gdt_config", 0).edit().putString("splash_count_and_time", (System.currentTimeMillis() / 1000) + "," + i));
    }

    public static boolean isShowADSplash(Context context) {
        String splashString = getShowSplashByCountToday(context);
        long currTime = System.currentTimeMillis() / 1000;

        if (!TextUtils.isEmpty(splashString)) {
            long times = Long.parseLong(splashString.split(",")[0]);
            int showCountByToday = Integer.parseInt(splashString.split(",")[1]);

            if (TimeUtil.checkSameDay(currTime, times) && showCountByToday >= 3) {
                return false;
            }
        }

        return true;
    }

    public static String getShowSplashByCountToday(Context context) {
        return context.getSharedPreferences("gdt_config", 0).getString("splash_count_and_time", "");
    }
}
