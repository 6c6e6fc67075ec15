package com.zenvivel.weather.ui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zenvivel.weather.App;
import com.zenvivel.weather.api.ApiHelper;
import com.zenvivel.weather.api.location.ILocation;
import com.zenvivel.weather.api.location.LocationApi;
import com.zenvivel.weather.api.location.gson.CitySearchResultGson;
import com.zenvivel.weather.util.LocationResultParser;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.WeatherServer;

/**
 * What the screen tests share: the weather stand-in on its data file, cities from it, and waiting
 * for work that the screens hand to other threads.
 */
public final class Screens {
    public static final File DATA = new File("stubs/data/weather-server.json");

    public static HttpServer startServer() throws Exception {
        return whenPortFree(() -> WeatherServer.start(DATA));
    }

    /** Starts a stand-in, waiting while another test run on this machine holds its port. */
    public static <T> T whenPortFree(Callable<T> start) throws Exception {
        for (int i = 0; ; i++) {
            try {
                return start.call();
            } catch (java.net.BindException busy) {
                if (i == 100) {
                    throw busy;
                }
                Thread.sleep(200);
            }
        }
    }

    /**
     * A tap; the looper then runs what it posts (ButterKnife's debounced listeners take no second
     * tap until then).
     */
    public static void click(android.view.View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, its clock 20 ms a step, until the condition holds (10 s at most). */
    public static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** The city of that English name as the server's search gives it. */
    public static ILocation city(String name) {
        LocationApi api = App.getInstance().getLocationApi();
        String json = api.searchByKeyword(name, "en").toBlocking().single();
        return LocationResultParser.transformToList(
                new com.google.gson.Gson().fromJson(json, CitySearchResultGson.class)).get(0);
    }

    /** Stores the city with its weather fetched into the cache. */
    public static ILocation store(String name) {
        ILocation city = city(name);
        App.getInstance().getIWeather()
                .rxGetWeather(ApiHelper.createWeatherRequest(city.getCityKey()), true).toBlocking().single();
        App.getInstance().getILocationStore().addLocation(city);
        return city;
    }
}
