package com.zenvivel.weather.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpServer;
import com.zenvivel.weather.App;
import com.zenvivel.weather.R;
import com.zenvivel.weather.api.ApiHelper;
import com.zenvivel.weather.event.MainLocationWeatherUpdateEvent;
import com.zenvivel.weather.orm.Location;
import com.zenvivel.weather.service.notification.WeatherNotificationService;
import com.zenvivel.weather.ui.other.SettingPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.plugins.RxJavaHooks;
import rx.subscriptions.Subscriptions;
import stubserver.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class AppServiceTest {

    HttpServer server;
    ServiceController<AppService> controller;
    App app;

    /** The settings object outlives the app of a test: each test starts and leaves with none. */
    public static void resetSettings() throws Exception {
        Field instance = SettingPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        resetSettings();
        app = (App) RuntimeEnvironment.getApplication();
        server = WeatherServer.start(new File("stubs/data/weather-server.json"));
    }

    @After
    public void tearDown() throws Exception {
        RxJavaHooks.reset();
        resetSettings();
        if (server != null) {
            server.stop(0);
        }
        if (controller != null) {
            controller.destroy();
        }
    }

    public static void addCity(String key, String name) {
        Location city = new Location();
        city.setCityKey(key);
        city.setLocalizedName(name);
        city.setGmtOffset("8");
        App.getInstance().getILocationStore().addLocation(city);
    }

    /** Waits for the notification part (working on the io scheduler) to post this title, text and icon. */
    public static void awaitNotification(AppService service, String expected, String icon) throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        int iconId = context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
        String shown = null;
        for (int i = 0; i < 1000; i++) {
            Notification n = shadowOf(service).getLastForegroundNotification();
            shown = n == null ? null : text(n) + " @" + n.getSmallIcon().getResId();
            if ((expected + " @" + iconId).equals(shown)) {
                return;
            }
            Thread.sleep(20);
        }
        assertEquals(expected + " @" + iconId, shown);
    }

    public static String text(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    @Test
    public void notificationShowsFirstCityWeatherAndSaysSoWithoutCity() throws Exception {
        // Counts the notification tasks that finish and so hand their io worker back.
        final AtomicInteger released = new AtomicInteger();
        RxJavaHooks.setOnObservableStart((observable, start) -> !start.getClass().getName().contains("notification.Notification") ? start
                : (Observable.OnSubscribe<Object>) s -> { s.add(Subscriptions.create(released::incrementAndGet)); start.call(s); });
        controller = Robolectric.buildService(AppService.class, WeatherNotificationService.createNotificationIconChangeIntent(app));
        AppService service = controller.create().startCommand(0, 1).get();
        awaitNotification(service, "No city set | Please add a city first", "notification_icon_default_white");
        assertEquals(10, shadowOf(service).getLastForegroundNotificationId());
        for (int i = 0; i < 200 && released.get() < 2; i++) {
            Thread.sleep(20);
        }
        assertEquals("the tasks of the service's creation and of its start", 2, released.get());

        addCity("106577", "Shanghai");
        addCity("101924", "Beijing");
        app.getIWeather().rxGetWeather(ApiHelper.createWeatherRequest("106577"), false).toBlocking().single();
        EventBus.getDefault().post(new MainLocationWeatherUpdateEvent());
        awaitNotification(service, "Shanghai | Light Rain 11°/6°", "notification_icon_9_white");
    }

    @Test
    public void alarmRunsBackgroundRefreshAndSkipsItOnMobileDataWhenWifiOnly() throws Exception {
        addCity("101924", "Beijing");
        controller = Robolectric.buildService(AppService.class);
        controller.create();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(System.currentTimeMillis() + 3 * 3600 * 1000L, alarm.triggerAtTime, 60 * 1000L);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();

        SettingPreferences.getInstance(app).setOnlyWifiUpdate(true);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        controller.withIntent(fired).startCommand(0, 2);
        assertNull(app.getIWeather().getCachedWeather(ApiHelper.createWeatherRequest("101924")));
        // A service that stops itself takes its ongoing notification with it.
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        controller.withIntent(fired).startCommand(0, 3);
        for (int i = 0; i < 200 && app.getIWeather().getCachedWeather(ApiHelper.createWeatherRequest("101924")) == null; i++) {
            Thread.sleep(20);
        }
        assertNotNull(app.getIWeather().getCachedWeather(ApiHelper.createWeatherRequest("101924")));
    }
}
