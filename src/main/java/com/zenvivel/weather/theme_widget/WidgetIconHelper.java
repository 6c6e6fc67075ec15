/*
 * Finds default-widget drawables by name. Weather icons are widget_weather_icon_ plus the mapped
 * code; clock digits are widget_time_num_ plus the character, so '7' gives widget_time_num_7.
 */
package com.zenvivel.weather.theme_widget;

import android.content.Context;

import com.zenvivel.weather.util.AppUtils;

public final class WidgetIconHelper {
    public static int getDefaultWidgetWeatherIcon(Context context, int id) {
        return AppUtils.getDrawableIdentifier(context, "widget_weather_icon_" + com.zenvivel.weather.util.WeatherIconMapper.getMapperCode(id));
    }

    public static int getDefaultWidgetTimeIcon(Context context, char ch) {
        return AppUtils.getDrawableIdentifier(context, "widget_time_num_" + ch);
    }
}
