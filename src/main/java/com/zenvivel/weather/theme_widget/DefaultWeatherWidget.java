/*
 * Draws the default weather widget into a single RemoteViews and sends it to every
 * WeatherAppWidgetProvider instance. The constructor picks the layout and caches the App, a Gson,
 * the language and the day names. onCreate fills in the location, icon, temperatures, clock, date
 * and click targets from the first stored location's cached weather. The other callbacks each redo
 * one part: onUpdateTime redoes the clock and date, onResetTarget the clicks, and onRedrawAll all
 * of it. Every call changes the shared remoteViews and then sends the whole object, so values set
 * by earlier calls are kept.
 */
package com.zenvivel.weather.theme_widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.RemoteViews;

import com.zenvivel.weather.App;
import com.zenvivel.weather.R;
import com.zenvivel.weather.api.ApiHelper;
import com.zenvivel.weather.api.location.ILocation;
import com.zenvivel.weather.api.weather.gson.WeatherGson;
import com.zenvivel.weather.api.weather.imps.WeatherDataImp;
import com.zenvivel.weather.api.weather.interfaces.IWeatherData;
import com.zenvivel.weather.ui.other.SettingPreferences;
import com.zenvivel.weather.util.AppUtils;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public final class DefaultWeatherWidget implements WidgetUpdater {

    /**
     * the context
     */
    private Context context;
    /**
     * the remote views displayed by the appwidget-host
     */
    private RemoteViews remoteViews;
    /**
     * the layout type of this widget.
     */
    private int layoutType;

    private App app;
    private Gson gson;
    private String language;
    private String[] dayNames;

    /**
     * construct the default weather widget with a context and the widget layout type.
     *
     * @param context    the context
     * @param layoutType the widget layout type;
     */
    public DefaultWeatherWidget(Context context, int layoutType) {
        this.context = context;
        this.layoutType = layoutType;

        // Layout type 1 selects widget_default_two; 0 and every other value use widget_default.
        if (this.layoutType == 0) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_default);
        } else if (this.layoutType == 1) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_default_two);
        } else {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_default);
        }

        // The cast requires the application object to be App; it supplies the location store and
        // the weather cache used in onCreate.
        app = (App) context.getApplicationContext();
        gson = new Gson();
        language = com.zenvivel.weather.util.AppUtils.selectLanguage(context);
        dayNames = context.getResources().getStringArray(R.array.dayNames);
    }

    @Override
    public final void onCreate() {
        List<ILocation> iLocations = app.getILocationStore().getLocations();
        // With no stored locations nothing is set and no update is sent.
        if (iLocations != null && iLocations.size() != 0) {
            // Builds a request for the first location's city key and takes the JSON of its cached
            // result, which Gson parses into WeatherGson.
            String cacheJson = app.getIWeather().getCachedWeather(ApiHelper.createWeatherRequest(app.getILocationStore().getLocations().get(0).getCityKey())).getJson();
            IWeatherData weatherData = new WeatherDataImp(gson.fromJson(cacheJson, WeatherGson.class), language);
            String cityName = com.zenvivel.weather.util.LocaleDateUtils.generateDisplayName(iLocations.get(0));
            remoteViews.setTextViewText(R.id.widget_location, cityName);

            // "99" is the fallback code. The string is turned into an int, mapped, and passed to
            // WidgetIconHelper, which maps it again to build the drawable name.
            String weatherCode = weatherData.getWeatherCode("99");
            int code = com.zenvivel.weather.util.WeatherIconMapper.weatherCodeStr2Int(weatherCode);
            remoteViews.setImageViewResource(R.id.widget_weather_icon, WidgetIconHelper.getDefaultWidgetWeatherIcon(context, com.zenvivel.weather.util.WeatherIconMapper.getMapperCode(code)));

            // The localized unknown text is the fallback handed to each getter, so a unit suffix
            // is appended to it as well.
            String unKnown = context.getString(R.string.unknow);
            //判断温度单位,并作相应的调整
            if (SettingPreferences.getInstance(context).getTemperatureUnitType() == 0) {
                remoteViews.setTextViewText(R.id.widget_cur_temperature, weatherData.getTemperature(unKnown) + "\u00B0C");
                remoteViews.setTextViewText(R.id.widget_weather_detail, context.getString(R.string.default_widget_weather_detail, weatherData.getWeatherText(unKnown),
                        weatherData.getHighTemperature(unKnown) + "\u00B0C", weatherData.getLowTemperature(unKnown) + "\u00B0C"));
            } else {
                String curF = com.zenvivel.weather.util.WeatherIconMapper.c2f(weatherData.getTemperature(unKnown));
                remoteViews.setTextViewText(R.id.widget_cur_temperature, curF + "\u00B0F");
                remoteViews.setTextViewText(R.id.widget_weather_detail, context.getString(R.string.default_widget_weather_detail, weatherData.getWeatherText(unKnown),
                        com.zenvivel.weather.util.WeatherIconMapper.c2f(weatherData.getHighTemperature(unKnown)) + "\u00B0F", com.zenvivel.weather.util.WeatherIconMapper.c2f(weatherData.getLowTemperature(unKnown)) + "\u00B0F"));
            }

            // These run last so that one updateAppWidgets call carries every field set above.
            updateTimeViews();
            bindClickActions();
            updateAppWidgets();
        }
    }

    @Override
    public final void onUpdateTime() {
        updateTimeViews();
        updateAppWidgets();
    }

    @Override
    public final void onRedrawAll() {
        // When there are no locations onCreate sends nothing and this call sends the views as they
        // are. Otherwise the widgets receive the same views twice.
        onCreate();
        updateAppWidgets();
    }

    @Override
    public final void onResetTarget() {
        bindClickActions();
        updateAppWidgets();
    }

    /**
     * Sends the whole RemoteViews to every widget id of WeatherAppWidgetProvider, so zero ids
     * sends nothing. The try wraps the loop, so an exception is printed and the remaining ids are
     * skipped.
     */
    private void updateAppWidgets() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, WeatherAppWidgetProvider.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        try {
            for (int appWidgetId : appWidgetIds) {
                AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, remoteViews);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateTimeViews() {
        SimpleDateFormat formatter = new SimpleDateFormat(context.getString(R.string.widget_date_time));
        // Only a TIME_12_24 value of exactly "12" selects 12-hour hh:mm. "24", null and anything
        // else use HH:mm.
        String strTimeFormat = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
        SimpleDateFormat formatterTime;
        if ("24".equals(strTimeFormat)) {
            formatterTime = new SimpleDateFormat("HH:mm");
        } else if ("12".equals(strTimeFormat)) {
            formatterTime = new SimpleDateFormat("hh:mm");
        } else {
            formatterTime = new SimpleDateFormat("HH:mm");
        }
        Date now = new Date();

        String time = formatterTime.format(now);
        String date = formatter.format(now);
        // getDayOfWeek's result indexes dayNames directly, so the array needs an entry for every
        // value it returns.
        String week = dayNames[AppUtils.getDayOfWeek(System.currentTimeMillis())];

        remoteViews.setTextViewText(R.id.widget_date, date + " " + week);
        // Both patterns give five characters with the colon at index 2. Indexes 0 and 1 are the
        // hour digits and 3 and 4 the digits after the colon. For "09:45" the drawables are
        // widget_time_num_0, _9, _4 and _5.
        char[] times = time.toCharArray();
        int hourTen = WidgetIconHelper.getDefaultWidgetTimeIcon(context, times[0]);
        int hourOne = WidgetIconHelper.getDefaultWidgetTimeIcon(context, times[1]);
        int secondTen = WidgetIconHelper.getDefaultWidgetTimeIcon(context, times[3]);
        int secondOne = WidgetIconHelper.getDefaultWidgetTimeIcon(context, times[4]);

        remoteViews.setImageViewResource(R.id.widget_time_hour_ten, hourTen);
        remoteViews.setImageViewResource(R.id.widget_time_hour_one, hourOne);
        remoteViews.setImageViewResource(R.id.widget_time_second_ten, secondTen);
        remoteViews.setImageViewResource(R.id.widget_time_second_one, secondOne);
    }

    /**
     * When enabled in settings, clock and calendar taps open the chosen package through
     * getPackageNameIntentOrSelfIntent. When disabled they are set to null, so an old target is
     * removed. The notification area starts WidgetUpdateService and the weather icon opens this
     * app.
     */
    private void bindClickActions() {
        if (SettingPreferences.getInstance(context).isTargetClockOn()) {
            String clockPackage = SettingPreferences.getInstance(context).getClockAppPackageName();
            Intent clockIntent = AppUtils.getPackageNameIntentOrSelfIntent(context, clockPackage);
            PendingIntent clockPendingIntent = PendingIntent.getActivity(context, 0, clockIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.widget_time_holder, clockPendingIntent);
        } else {
            remoteViews.setOnClickPendingIntent(R.id.widget_time_holder, null);
        }

        if (SettingPreferences.getInstance(context).isTargetCalendarOn()) {
            String calendarPackage = SettingPreferences.getInstance(context).getCalendarAppPackageName();
            Intent dateIntent = AppUtils.getPackageNameIntentOrSelfIntent(context, calendarPackage);
            PendingIntent datePendingIntent = PendingIntent.getActivity(context, 0, dateIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.widget_date, datePendingIntent);
        } else {
            remoteViews.setOnClickPendingIntent(R.id.widget_date, null);
        }

        Intent mNotificationIntent = WidgetUpdateService.createExpandNotificationBarIntent(context);
        PendingIntent mNotificationPendingIntent = PendingIntent.getService(context, 0, mNotificationIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.widget_notification, mNotificationPendingIntent);

        String appPackage = context.getPackageName();
        Intent appIntent = AppUtils.getPackageNameIntentOrSelfIntent(context, appPackage);
        PendingIntent appPendingIntent = PendingIntent.getActivity(context, 0, appIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.widget_weather_icon, appPendingIntent);
    }

}
