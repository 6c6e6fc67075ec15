/*
 * Keeps the app's foreground notification in line with the cached weather of the first stored
 * location. AppService calls onServiceCreate, onServiceStart and onServiceDestroy. Creation
 * registers on the EventBus, so unit, main-location and weather-update events rebuild the
 * notification, while start intents with the redeem or icon-change action schedule a rebuild on
 * the io scheduler. Every path ends in the synchronized refreshNotification. That method reads the
 * settings, the location list and the weather cache, then calls startForeground, or stopForeground
 * when the notification type is 2.
 */
package com.zenvivel.weather.service.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.zenvivel.weather.App;
import com.zenvivel.weather.event.MainLocationChangeEvent;
import com.zenvivel.weather.event.MainLocationWeatherUpdateEvent;
import com.zenvivel.weather.event.TemperatureUnitChangeEvent;
import com.zenvivel.weather.R;
import com.zenvivel.weather.api.ApiHelper;
import com.zenvivel.weather.api.location.ILocation;
import com.zenvivel.weather.api.weather.gson.WeatherGson;
import com.zenvivel.weather.api.weather.imps.WeatherDataImp;
import com.zenvivel.weather.api.weather.interfaces.IWeatherData;
import com.zenvivel.weather.orm.WeatherCache;
import com.zenvivel.weather.ui.main.MainActivity;
import com.zenvivel.weather.ui.other.SettingPreferences;
import com.zenvivel.weather.util.AppUtils;
import com.zenvivel.weather.util.LocaleDateUtils;
import com.zenvivel.weather.util.WeatherIconMapper;
import com.google.gson.Gson;

import java.util.List;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 通知栏服务
 */
public final class WeatherNotificationService {
    private String TAG = "WeatherNotificationService";
    private Service service;
    private SettingPreferences settings;
    /**
     * Written only by refreshNotification: it holds the first stored location, or null when there
     * is none.
     */
    private ILocation location;

    /**
     * onServiceStart handles this action the same way as redeem and schedules a rebuild.
     */
    public static Intent createNotificationIconChangeIntent(Context context) {
        Intent intent = new Intent("weather_action_notification_icon_type_change");
        intent.setPackage(context.getPackageName());
        return intent;
    }

    public WeatherNotificationService(Service service, SettingPreferences settings) {
        this.service = service;
        this.settings = settings;
    }

    /**
     * The onEventBackgroundThread name makes greenrobot EventBus deliver on a background thread,
     * so the cache and settings reads stay off the main thread.
     */
    public void onEventBackgroundThread(TemperatureUnitChangeEvent event) {
        App.logger.d(TAG, "temperatureUnitChange");
        refreshNotification();
    }

    public void onEventBackgroundThread(MainLocationWeatherUpdateEvent event) {
        App.logger.d(TAG, "mainLocationWeatherUpdate");
        refreshNotification();
    }

    public void onEventBackgroundThread(MainLocationChangeEvent event) {
        App.logger.d(TAG, "mainLocationChange");
        refreshNotification();
    }

    public void onServiceCreate() {
        // Registration comes first so that events posted while the initial refresh is running are
        // not missed.
        EventBus.getDefault().register(this);
        // notification type 2 means no notification
        if (settings.getNotificationType() != 2) {
            // Running the refresh on the io scheduler lets the service's onCreate return without
            // waiting for cache reads.
            Observable.create(new NotificationRefreshTask(WeatherNotificationService.this)).subscribeOn(Schedulers.io()).subscribe();
        }
    }

    public void onServiceDestroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns true only when a rebuild was scheduled, and AppService uses that to decide whether
     * to stop. With type 2, the foreground notification is removed and false is returned.
     */
    public boolean onServiceStart(Intent in, int flags, int startid) {
        boolean result = false;
        if (settings.getNotificationType() == 2) {
            service.stopForeground(true);
        } else {
            if (in != null) {
                if ("weather_action_redeem".equals(in.getAction()) || "weather_action_notification_icon_type_change".equals(in.getAction())) {
                    Observable.create(new NotificationActionTask(WeatherNotificationService.this)).subscribeOn(Schedulers.io()).subscribe();
                    result = true;
                    App.logger.d(TAG, "action "+in.getAction());
                }else {
                    App.logger.d(TAG, "do nothing action not match");
                }
            }else {
                App.logger.d(TAG, "do nothing intent null");
            }
        }
        return result;
    }

    /**
     * synchronized so that refreshes from the event thread and from io workers never interleave
     * their startForeground calls.
     */
    synchronized void refreshNotification() {
        int notificationType = SettingPreferences.getInstance(this.service).getNotificationType();

        // notification type 2 means no notification
        if (notificationType == 2) {
            service.stopForeground(true);
            return;
        }

        // width holds the drawable resource id for the small icon, not a size.
        String title, text;
        int width;
        App app = App.getInstance();

        int unitType = settings.getTemperatureUnitType();
        boolean isCelsius = unitType == 0;
        List<ILocation> locations = app.getILocationStore().getLocations();
        Gson gson = new Gson();

        // With no locations, the notification prompts the user to add one; type 1 uses the default
        // temperature-style icon, and other types use the generic weather icon.
        if (locations == null || locations.size() == 0) {//没有location
            title = service.getString(R.string.not_set_location);
            text = service.getString(R.string.please_add_location);
            if (notificationType == 1) {//显示温度
                width = R.drawable.notification_icon_default_white;
            } else {
                width = R.drawable.main_small_weather_99;
            }
            location = null;
        } else {
            location = locations.get(0);
            // Only the first location is shown. If nothing is cached for it, the method returns
            // and leaves the current notification untouched.
            WeatherCache weatherCache = App.getInstance().getIWeather().getCachedWeather(ApiHelper.createWeatherRequest(location.getCityKey()));
            if(weatherCache == null) {
                return;
            }
            IWeatherData data = new WeatherDataImp(gson.fromJson(weatherCache.getJson(), WeatherGson.class),AppUtils.selectLanguage(service));
            title = LocaleDateUtils.generateDisplayName(location);
            // nightTemperature holds the localized unknown text and is passed as the fallback to
            // each getter.
            String nightTemperature = service.getString(R.string.unknow);

            String weatherText = data.getWeatherText(nightTemperature);
            String weatherHighText = data.getHighTemperature(nightTemperature);
            String weatherLowText = data.getLowTemperature(nightTemperature);
            text = service.getString(R.string.weather_detail, weatherText, weatherHighText, weatherLowText);

            if (notificationType == 1) {//显示温度
                String temperature = data.getTemperature(service.getString(R.string.unknow));
                // For Fahrenheit, the current, high and low values go through c2f and the detail
                // text is rebuilt; the weather text itself is unchanged.
                if (!isCelsius) {
                    temperature = WeatherIconMapper.c2f(temperature);
                    weatherText = data.getWeatherText(nightTemperature);
                    weatherHighText = WeatherIconMapper.c2f(data.getHighTemperature(nightTemperature));
                    weatherLowText = WeatherIconMapper.c2f(data.getLowTemperature(nightTemperature));
                    text = service.getString(R.string.weather_detail, weatherText, weatherHighText, weatherLowText);
                }
                // The default icon is used when the temperature fell back to the unknown text.
                // Otherwise the string is parsed with Integer.valueOf to pick a numbered icon,
                // which throws NumberFormatException on non-integer text such as "21.5".
                if (temperature.equals(service.getString(R.string.unknow))) {
                    width = R.drawable.notification_icon_default_white;
                } else {
                    width = WeatherIconMapper.getWhiteNotificationTemperatureIcon(service, Integer.valueOf(temperature));
                }
            } else {
                if (!isCelsius) {
                    weatherText = data.getWeatherText(nightTemperature);
                    weatherHighText = WeatherIconMapper.c2f(data.getHighTemperature(nightTemperature));
                    weatherLowText = WeatherIconMapper.c2f(data.getLowTemperature(nightTemperature));
                    text = service.getString(R.string.weather_detail, weatherText, weatherHighText, weatherLowText);
                }
                // Types other than 1 show a condition icon: the code string is mapped to an int,
                // then to a drawable.
                String weatherCode = data.getWeatherCode(service.getString(R.string.unknow));
                int weatherInt = WeatherIconMapper.weatherCodeStr2Int(weatherCode);
                width = WeatherIconMapper.getNotificationWeatherIcon(service, weatherInt);
            }
        }
        Intent noteintent = new Intent(service, MainActivity.class);

        // setWhen(0) and a PendingIntent with request code 0 and no flags; tapping the
        // notification opens MainActivity.
        Notification noti = new NotificationCompat.Builder(service)
                .setSmallIcon(width)
                .setContentTitle(title)
                .setContentText(text)
                .setWhen(0)
                .setContentIntent(PendingIntent.getActivity(service, 0, noteintent, 0))
                .build();

        // The fixed id 10 makes every call replace the same foreground notification instead of
        // adding another.
        service.startForeground(10, noti);
    }
}
