package com.zenvivel.weather.service.background;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenvivel.weather.App;
import com.zenvivel.weather.event.MainLocationWeatherUpdateEvent;
import com.zenvivel.weather.api.ApiHelper;
import com.zenvivel.weather.api.location.ILocation;
import com.zenvivel.weather.api.weather.interfaces.IWeather;
import com.zenvivel.weather.service.alarm.UpdateAlarmScheduler;
import com.zenvivel.weather.ui.other.SettingPreferences;
import com.zenvivel.weather.util.AppUtils;

import de.greenrobot.event.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Periodic weather refresh of the stored cities, woken by UpdateAlarmScheduler every update
 * interval (none when the interval is manual, -1). With "Wi-Fi only" on, a wake-up on any other
 * network skips the refresh.
 */
public class BackgroundService {

    private static final String TAG = "BackgroundService";
    private static final String ACTION_UPDATE_WEATHER = "weather_action_update_weather";

    private Service service;
    private SettingPreferences settings;
    private Subscription subscription;

    public static Intent createUpdateIntent(Context context) {
        Intent intent = new Intent(ACTION_UPDATE_WEATHER);
        intent.setPackage(context.getPackageName());
        return intent;
    }

    public BackgroundService(Service service) {
        this.service = service;
        this.settings = SettingPreferences.getInstance(service);
    }

    public void onServiceCreate() {
        scheduleNextUpdate();
    }

    public void onServiceDestroy() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * Returns true for an update wake-up: it schedules the next one, whether or not this refresh runs.
     */
    public boolean onServiceStart(Intent in, int flags, int startid) {
        if (in == null || !ACTION_UPDATE_WEATHER.equals(in.getAction())) {
            return false;
        }
        scheduleNextUpdate();
        if (settings.isOnlyWIfiUpdate() && !isWifiConnected()) {
            App.logger.d(TAG, "skip update, not on wifi");
            return true;
        }
        subscription = Observable.create(new WeatherUpdateTask())
                .subscribeOn(Schedulers.io())
                .subscribe(new WeatherUpdatedAction(), new WeatherUpdateErrorAction());
        return true;
    }

    private void scheduleNextUpdate() {
        int interval = settings.getUpdateInterval();
        if (interval != -1) {
            new UpdateAlarmScheduler(service).setNextUpdateAlarm(System.currentTimeMillis() + AppUtils.getTimeMillisOfHour(interval));
        }
    }

    private boolean isWifiConnected() {
        ConnectivityManager manager = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Fetches every stored city from the server, which also refreshes its cache entry.
     */
    static final class WeatherUpdateTask implements Observable.OnSubscribe<Void> {

        @Override
        public final void call(Subscriber<? super Void> subscriber) {
            IWeather weather = App.getInstance().getIWeather();
            for (ILocation location : App.getInstance().getILocationStore().getLocations()) {
                weather.rxGetWeather(ApiHelper.createWeatherRequest(location.getCityKey()), true).toBlocking().first();
            }
            subscriber.onNext(null);
            subscriber.onCompleted();
        }
    }

    static final class WeatherUpdatedAction implements Action1<Void> {

        @Override
        public final void call(Void aVoid) {
            App.logger.d(TAG, "weather updated");
            EventBus.getDefault().post(new MainLocationWeatherUpdateEvent());
        }
    }

    static final class WeatherUpdateErrorAction implements Action1<Throwable> {

        @Override
        public final void call(Throwable throwable) {
            App.logger.e(TAG, "update error", throwable);
        }
    }
}
