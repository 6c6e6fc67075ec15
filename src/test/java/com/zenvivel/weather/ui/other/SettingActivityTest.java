package com.zenvivel.weather.ui.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sun.net.httpserver.HttpServer;

import butterknife.internal.DebouncingOnClickListener;
import com.zenvivel.weather.R;
import com.zenvivel.weather.api.ApiHelper;
import com.zenvivel.weather.event.TemperatureUnitChangeEvent;
import com.zenvivel.weather.service.AppService;
import com.zenvivel.weather.service.AppServiceTest;
import com.zenvivel.weather.util.KnownPackages;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import de.greenrobot.event.EventBus;
import stubserver.WeatherServer;
import stubserver.ClockDownloadServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    Context app;
    SettingActivity activity;
    SettingPreferences settings;
    ServiceController<AppService> service;

    @Before
    public void setUp() throws Exception {
        AppServiceTest.resetSettings();
        // A debounced click whose re-enable post was dropped with an earlier test's looper leaves clicks off.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        app = RuntimeEnvironment.getApplication();
        settings = SettingPreferences.getInstance(app);
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        AppServiceTest.resetSettings();
        if (service != null) {
            service.destroy();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    String subtitle(int row) {
        return ((TextView) activity.findViewById(row).findViewById(R.id.subtitle)).getText().toString();
    }

    DialogFragment click(int row, String tag) {
        activity.findViewById(row).performClick();
        idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    void choose(int row, String tag, int position) {
        DialogFragment dialog = click(row, tag);
        ListView list = (ListView) ((ViewGroup) dialog.getDialog().findViewById(android.R.id.content)).getChildAt(0);
        list.performItemClick(null, position, 0);
        idle();
    }

    @Test
    public void updateIntervalSchedulesOrCancelsTheAlarm() {
        assertEquals("Every 3 hours", subtitle(R.id.update_interval));
        choose(R.id.update_interval, "mUpdateInterval", 1);
        assertEquals(6, settings.getUpdateInterval());
        assertEquals("Every 6 hours", subtitle(R.id.update_interval));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(System.currentTimeMillis() + 6 * 3600 * 1000L, alarm.triggerAtTime, 60 * 1000L);
        assertEquals(AppService.class.getName(),
                app.getPackageManager().resolveService(shadowOf(alarm.operation).getSavedIntent(), 0).serviceInfo.name);

        choose(R.id.update_interval, "mUpdateInterval", 4);
        assertEquals(-1, settings.getUpdateInterval());
        assertEquals("Manual", subtitle(R.id.update_interval));
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void wifiOnlyIsStoredAndShown() {
        ToggleButton toggle = (ToggleButton) activity.findViewById(R.id.wifi_update).findViewById(R.id.toggle_button);
        assertFalse(toggle.isChecked());
        toggle.performClick();
        assertTrue(settings.isOnlyWIfiUpdate());
        assertTrue(toggle.isChecked());
    }

    @Test
    public void notificationStyleRebuildsTheNotification() throws Exception {
        service = Robolectric.buildService(AppService.class);
        AppService appService = service.create().get();
        AppServiceTest.awaitNotification(appService, "No city set | Please add a city first", "notification_icon_default_white");

        choose(R.id.notification_icon, "mNotificationType", 0);
        assertEquals(0, settings.getNotificationType());
        assertEquals("Weather icon", subtitle(R.id.notification_icon));
        service.withIntent(shadowOf(activity).getNextStartedService()).startCommand(0, 1);
        AppServiceTest.awaitNotification(appService, "No city set | Please add a city first", "main_small_weather_99");

        choose(R.id.notification_icon, "mNotificationType", 2);
        assertEquals("No notification", subtitle(R.id.notification_icon));
        service.withIntent(shadowOf(activity).getNextStartedService()).startCommand(0, 2);
        assertTrue(shadowOf(appService).isForegroundStopped());
    }

    public static final class UnitListener {
        int count;

        public void onEvent(TemperatureUnitChangeEvent event) {
            count++;
        }
    }

    @Test
    public void temperatureUnitPostsItsEventAndTheNotificationShowsFahrenheit() throws Exception {
        HttpServer server = WeatherServer.start(new File("stubs/data/weather-server.json"));
        try {
            AppServiceTest.addCity("106577", "Shanghai");
            com.zenvivel.weather.App.getInstance().getIWeather()
                    .rxGetWeather(ApiHelper.createWeatherRequest("106577"), false).toBlocking().single();
        } finally {
            server.stop(0);
        }
        service = Robolectric.buildService(AppService.class);
        AppService appService = service.create().get();
        AppServiceTest.awaitNotification(appService, "Shanghai | Light Rain 11°/6°", "notification_icon_9_white");

        UnitListener listener = new UnitListener();
        EventBus.getDefault().register(listener);
        choose(R.id.temperature_unit, "mTemperatureUnit", 1);
        EventBus.getDefault().unregister(listener);
        assertEquals(1, settings.getTemperatureUnitType());
        assertEquals("°F", subtitle(R.id.temperature_unit));
        assertEquals(1, listener.count);
        AppServiceTest.awaitNotification(appService, "Shanghai | Light Rain 51°/42°", "notification_icon_48_white");
    }

    static void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** PickApplicationActivity started with the request, once its apps are listed. */
    static PickApplicationActivity picker(Intent request) throws InterruptedException {
        PickApplicationActivity picker = Robolectric.buildActivity(PickApplicationActivity.class, request).setup().get();
        for (int i = 0; i < 200 && picker.adapter == null; i++) {
            Thread.sleep(20);
            idle();
        }
        return picker;
    }

    /** Opens the dialog of the row, picks the app with this label in PickApplicationActivity and returns the result. */
    void pick(int row, char group, String label) throws Exception {
        BaseTargetSetDialogFragment dialog = (BaseTargetSetDialogFragment) click(row, "mTargetClock");
        dialog.mChooseApp.performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        PickApplicationActivity picker = picker(request);
        // Labels starting with a digit are grouped under '#', first; any other non-letter under '*', last.
        assertEquals(0, picker.adapter.getCharacterPosition('#'));
        assertEquals(picker.adapter.getCount() - 1, picker.adapter.getCharacterPosition('*'));
        ViewGroup row2 = (ViewGroup) picker.adapter.getView(picker.adapter.getCharacterPosition(group),
                null, picker.mListView).findViewById(R.id.gridLayout);
        for (int i = 0; i < row2.getChildCount(); i++) {
            View cell = row2.getChildAt(i);
            if (label.equals(((TextView) cell.findViewById(R.id.name)).getText().toString())) {
                cell.performClick();
            }
        }
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        for (int i = 0; i < 200 && !label.equals(dialog.mCurrentApp.getText().toString()); i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(label, dialog.mCurrentApp.getText().toString());
        dialog.dismiss();
        idle();
    }

    @Test
    public void clockAndCalendarAppsArePickedFromTheInstalledApps() throws Exception {
        install("org.example.alarm", "24h Clock");
        install("org.example.rili", "日历");
        pick(R.id.target_clock, '#', "24h Clock");
        assertEquals("org.example.alarm", settings.getClockAppPackageName());
        assertEquals("24h Clock", subtitle(R.id.target_clock));
        pick(R.id.target_calendar, '*', "日历");
        assertEquals("org.example.rili", settings.getCalendarAppPackageName());
        assertEquals("日历", subtitle(R.id.target_calendar));
    }

    /** A touch at the right edge of the index, on the row of that letter. */
    static void touch(ViewGroup indexer, int action, char letter) {
        View row = ((ViewGroup) indexer.getChildAt(0)).getChildAt(letter - 'A' + 1);
        indexer.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, indexer.getWidth() - 1, row.getTop() + row.getHeight() / 2, 0));
    }

    @Test
    public void tappingALetterOfTheIndexShowsItsApps() throws Exception {
        install("org.example.alarm", "24h Clock");
        install("org.example.clock", "Clock");
        PickApplicationActivity picker = picker(new Intent(app, PickApplicationActivity.class));
        ViewGroup indexer = (ViewGroup) picker.findViewById(R.id.alphabet_indexer);
        for (int tap = 0; tap < 2; tap++) {
            picker.mListView.setSelection(0);
            touch(indexer, MotionEvent.ACTION_DOWN, 'C');
            touch(indexer, MotionEvent.ACTION_UP, 'C');
            idle();
            assertEquals(picker.adapter.getCharacterPosition('C'), picker.mListView.getSelectedItemPosition());
        }
    }

    static void download(TargetClockSetDialogFragment dialog) throws InterruptedException {
        dialog.mDownload.performClick();
        for (int i = 0; i < 200 && dialog.downloadHandler != null; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    @Test
    public void clockDialogDownloadsTheClockAppFromTheStandIn() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File apk = File.createTempFile("clock", ".apk");
        apk.delete();
        ClockDownloadServer server = new ClockDownloadServer(apk).start();
        try {
            TargetClockSetDialogFragment dialog = (TargetClockSetDialogFragment) click(R.id.target_clock, "mTargetClock");
            assertEquals("Download and use", dialog.mDownload.getText().toString());
            // The stand-in has no file yet: the download fails and the button comes back.
            download(dialog);
            assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, dialog.mDownload.getVisibility());
            assertEquals(View.INVISIBLE, dialog.mProgressBar.getVisibility());
            assertNull(shadowOf(activity).getNextStartedActivity());

            byte[] bytes = "clock app".getBytes("UTF-8");
            Files.write(apk.toPath(), bytes);
            download(dialog);
            assertEquals("Download finished", ShadowToast.getTextOfLatestToast());
            assertTrue(Arrays.equals(bytes, Files.readAllBytes(new File(KnownPackages.getClockDownloadPath()).toPath())));
            assertEquals("application/vnd.android.package-archive", shadowOf(activity).getNextStartedActivity().getType());

            // A download younger than ten days is installed again without fetching it.
            apk.delete();
            int toasts = ShadowToast.shownToastCount();
            dialog.mDownload.performClick();
            assertNull(dialog.downloadHandler);
            assertEquals(toasts, ShadowToast.shownToastCount());
            assertEquals("application/vnd.android.package-archive", shadowOf(activity).getNextStartedActivity().getType());
        } finally {
            server.stop();
            apk.delete();
        }
    }
}
