package com.zenvivel.weather.util;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.zenvivel.weather.theme_widget.WeatherAppWidgetProvider;

import java.util.Calendar;
import java.util.Locale;

public final class AppUtils {

    public static int getDrawableIdentifier(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * Level of a PM2.5 value, 0 (good) to 5 (hazardous), by the bands 35/75/115/150/250 µg/m³.
     */
    public static int getPm25Level(int pm25) {
        int[] bands = {35, 75, 115, 150, 250};
        int level = 0;
        while (level < bands.length && pm25 > bands[level]) {
            level++;
        }
        return level;
    }

    /**
     * Language codes are "en" for English and "zh-cn" for Chinese.
     */
    public static boolean isEnglishCode(String language) {
        return language != null && language.toLowerCase(Locale.US).startsWith("en");
    }

    /**
     * A keyword holding a Chinese character is searched in Chinese, any other in English.
     */
    public static String judgeLanguageCode(String keyword) {
        for (int i = 0; keyword != null && i < keyword.length(); i++) {
            if (Character.UnicodeScript.of(keyword.charAt(i)) == Character.UnicodeScript.HAN) {
                return "zh-cn";
            }
        }
        return "en";
    }

    public static String lowerAndRemvoeSpaces(String text) {
        return text.toLowerCase(Locale.getDefault()).replaceAll("\\s", "");
    }

    /**
     * Text that is no whole number gives 0.
     */
    public static int safeStr2Integer(String text) {
        try {
            return (int) Double.parseDouble(text);
        } catch (Exception e) {
            return 0;
        }
    }

    public static String selectLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return "zh".equals(locale.getLanguage()) ? "zh-cn" : "en";
    }

    /**
     * Calendar.DAY_OF_WEEK of the moment: 1 (Sunday) to 7.
     */
    public static int getDayOfWeek(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    public static Intent getPackageNameIntentOrSelfIntent(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        Intent intent = TextUtils.isEmpty(packageName) ? null : pm.getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = pm.getLaunchIntentForPackage(context.getPackageName());
        }
        return intent;
    }

    public static void installApk(Context context, String path) {
        com.lanvenor.autoupdater.utils.AppUtils.installApp(context, path);
    }

    public static boolean isPackageInstall(Context context, String packageName) {
        return com.lanvenor.autoupdater.utils.AppUtils.isAppInstalled(context, packageName);
    }

    public static boolean isHasAppWidgets(Context context) {
        int[] ids = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(new ComponentName(context, WeatherAppWidgetProvider.class));
        return ids != null && ids.length > 0;
    }

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static long getTimeMillisOfHour(int hours) {
        return hours * 60 * 60 * 1000L;
    }
}
