package com.zenvivel.weather.theme_widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.zenvivel.weather.App;
import com.zenvivel.weather.R;
import com.zenvivel.weather.api.ApiHelper;
import com.zenvivel.weather.orm.Location;
import com.zenvivel.weather.service.AppService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import rx.android.schedulers.AndroidSchedulers;
import stubserver.WeatherServer;

/** Shared setup of the widget and theme-centre tests: a city with cached weather, a placed widget, theme files. */
public final class ThemeFixture {
    /** Where the drawn weather icon of the test theme sits, as its descriptor says. */
    public static final int ICON_X = 400, ICON_Y = 20;
    static final String DESCRIPTOR = "{\"weatherIcon\":{\"location\":{\"x\":" + ICON_X + ",\"y\":" + ICON_Y + ",\"xType\":\"left\"}},"
            + "\"notificationIcon\":{\"location\":{\"x\":600,\"y\":20,\"xType\":\"right\"}},"
            + "\"weatherText\":{\"location\":{\"x\":20,\"y\":200},\"size\":20,\"color\":\"#ffffff\"},"
            + "\"weatherTemperatureRange\":{\"location\":{\"x\":20,\"y\":230},\"size\":20,\"color\":\"#ffffff\"},"
            + "\"locationText\":{\"location\":{\"x\":20,\"y\":260},\"size\":20,\"color\":\"#ffffff\"},"
            + "\"dateText\":{\"location\":{\"x\":20,\"y\":100},\"size\":20,\"color\":\"#ffffff\"},"
            + "\"weekText\":{\"location\":{\"x\":120,\"y\":100},\"size\":20,\"color\":\"#ffffff\"},"
            + "\"curTemp\":{\"location\":{\"x\":600,\"y\":200,\"xType\":\"right\"},\"size\":40,\"color\":\"#ffffff\",\"showUnit\":true},"
            + "\"timeText\":{\"location\":{\"x\":20,\"y\":60},\"size\":40,\"color\":\"#ffffff\",\"type\":0},"
            + "\"click\":{\"weatherClicks\":[7,8],\"notificationClicks\":[9],\"dateClicks\":[20],\"timeClicks\":[0,1]}}";

    HttpServer weatherServer;
    ServiceController<AppService> service;
    int widgetId;

    /** A saved city (Shanghai, 9 °C, light rain) whose weather is in the cache, fetched from the stand-in server. */
    public void addCity() throws Exception {
        weatherServer = WeatherServer.start(new File("stubs/data/weather-server.json"));
        Location city = new Location();
        city.setCityKey("106577");
        city.setLocalizedName("Shanghai");
        city.setCountry("China");
        city.setGmtOffset("8");
        App.getInstance().getILocationStore().addLocation(city);
        App.getInstance().getIWeather().rxGetWeather(ApiHelper.createWeatherRequest("106577"), true)
                .toBlocking().single();
        AndroidSchedulers.reset();
    }

    public int placeWidget() {
        // Each update is inflated afresh, as a launcher does; Robolectric's reapply can drop the click actions.
        shadowOf(AppWidgetManager.getInstance(App.getInstance())).setAlwaysRecreateViewsDuringUpdate(true);
        widgetId = shadowOf(AppWidgetManager.getInstance(App.getInstance()))
                .createWidget(WeatherAppWidgetProvider.class, R.layout.widget_default);
        return widgetId;
    }

    public void tearDown() {
        if (weatherServer != null) {
            weatherServer.stop(0);
        }
        // Unregisters the widget part from the EventBus, which outlives each test's application.
        if (service != null) {
            service.destroy();
        }
    }

    /** Hands an intent that the app started to the service the manifest resolves it to, as the system would. */
    public void startService(Intent intent) {
        assertNotNull("no service started", intent);
        ResolveInfo resolved = App.getInstance().getPackageManager().resolveService(intent, 0);
        assertEquals(AppService.class.getName(), resolved.serviceInfo.name);
        if (service == null) {
            service = Robolectric.buildService(AppService.class, intent).create();
        }
        service.withIntent(intent).startCommand(0, 1);
    }

    public void startNextService() {
        startService(shadowOf(App.getInstance()).getNextStartedService());
    }

    public View widgetView() {
        return shadowOf(AppWidgetManager.getInstance(App.getInstance())).getViewFor(widgetId);
    }

    /** The service has recorded the theme and said how the apply went. */
    public static Callable<Boolean> applied(final String packageName, final int toast) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return packageName.equals(ThemeConfigStore.getInstance(App.getInstance()).getCurrentThemePackageName())
                        && App.getInstance().getString(toast).equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    /** Runs the main looper until the condition holds (background threads post their results there). */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** A theme as the server ships it: dttheme_* files and the theme centre's descriptor under assets/. */
    public static File themeZip(File file, boolean complete) throws Exception {
        file.getParentFile().mkdirs();
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        if (complete) {
            put(zip, "assets/dttheme_descriptor.json", DESCRIPTOR.getBytes("UTF-8"));
        }
        put(zip, "assets/dttheme_weather_bg_13.png", png(640, 320));
        put(zip, "assets/dttheme_weather_icon_13.png", png(64, 64));
        put(zip, "assets/dttheme_notification.png", png(32, 32));
        put(zip, "assets/theme_descriptor.json", "{\"enName\":\"Leaf\",\"cnName\":\"叶子\"}".getBytes("UTF-8"));
        put(zip, "assets/theme_preview.jpg", png(90, 97));
        zip.close();
        return file;
    }

    /** An installed theme app: its APK holds the same assets. */
    public static void installThemePackage(String packageName) throws Exception {
        App app = App.getInstance();
        File apk = themeZip(new File(app.getCacheDir(), packageName + ".apk"), true);
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        info.applicationInfo.nonLocalizedLabel = "Installed leaf";
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    private static byte[] png(int w, int h) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB), "png", out);
        return out.toByteArray();
    }
}
