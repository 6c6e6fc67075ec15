/*
 * Turns numeric weather codes into drawable resource IDs by collapsing the codes through a table
 * onto shared icon suffixes, and formats temperatures. Resource names are a prefix plus the mapped
 * code, resolved by AppUtils.getDrawableIdentifier, and 99 is the fallback code for unknown or
 * unparsable input.
 */
package com.zenvivel.weather.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenvivel.weather.R;

public final class WeatherIconMapper {
    /**
     * Indexed by raw code 0-38. Several codes share one icon; e.g. code 3 maps to 1 and code 37 to
     * 24.
     */
    private final static int[] mapperCodes = {
            0,  1,  0,  1,  4,      //00-04
            5,  6,  5,  6,  4,      //05-09
            10, 10, 10, 13, 13,     //10-14
            13, 16, 16, 16, 13,     //15-19
            20, 21, 21, 21, 24,     //20-24
            24, 26, 26, 26, 26,     //25-29
            30, 31, 32, 32, 34,     //30-34
            34, 34, 24, 0           //35-38
    };

    public static int getMapperCode(int i) {
        if (i == 99) {
            return 99;
        }
        // Codes 39 and above, other than 99, map to 99; e.g. 12 gives 10 and 50 gives 99.
        if (i < mapperCodes.length) {
            return mapperCodes[i];
        }
        return 99;
    }

    public static String c2f(String celsius){
        String fahrenheit = celsius;
        try {
            celsius = celsius.trim();
            int c = Integer.valueOf(celsius);
            // The cast truncates toward zero: 21 gives 69.8, stored as 69, and -1 gives 30.2,
            // stored as 30. Unparsable input is returned as given, untrimmed.
            int f = (int)(c * 1.8 + 32);
            fahrenheit = String.valueOf(f);
        } catch (Exception e) {

        }

        return  fahrenheit;

    }

    public static int getMiddleWeatherIcon(Context context, int weatherType) {
        return AppUtils.getDrawableIdentifier(context, "main_middle_weather_" + getMapperCode(weatherType));
    }

    public static int getSmallWeatherIcon(Context context, int weatherType) {
        return AppUtils.getDrawableIdentifier(context, "main_small_weather_" + getMapperCode(weatherType));
    }

    public static int getLargeWeatherIcon(Context context, int weatherType) {
        return AppUtils.getDrawableIdentifier(context, "main_large_weather_" + getMapperCode(weatherType));
    }

    public static int getNotificationWeatherIcon(Context context, int weatherType) {
        return AppUtils.getDrawableIdentifier(context, "main_notification_weather_" + getMapperCode(weatherType));
    }

    public static int weatherCodeStr2Int(String weatherCode){
        // Empty or non-digit strings, negatives included, give 99; e.g. "07" gives 7.
        if(weatherCode.length() > 0 && TextUtils.isDigitsOnly(weatherCode)){
            int code = Integer.valueOf(weatherCode);
            return code;
        }

        return 99;
    }

    public static int getWhiteNotificationTemperatureIcon(Context context, int temperature){
       int id = R.drawable.notification_icon_default_white;
        int t = Math.abs(temperature);
        // Temperatures below -40 and above 120 use fixed min and max icons. Other values look up a
        // per-degree drawable, with negatives using a double underscore, and keep the default when
        // the lookup returns 0; e.g. -5 looks up notification_icon__5_white.
        if(temperature < -40){
            id = R.drawable.notification_icon_min_white;

        }else if(temperature < 0){
            int newID = AppUtils.getDrawableIdentifier(context, "notification_icon__" + t + "_white");
            if(newID != 0){
                id = newID;
            }
        }else if(temperature > 120){
            id = R.drawable.notification_icon_max_white;
        }else{
            int newID = AppUtils.getDrawableIdentifier(context, "notification_icon_" + t + "_white");
            if(newID != 0){
                id = newID;
            }
        }

        return id;
    }
}
