package com.zenvivel.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.zenvivel.weather.api.ApiHelper;
import com.zenvivel.weather.api.weather.gson.WeatherGson;
import com.zenvivel.weather.api.weather.imps.WeatherDataImp;
import com.zenvivel.weather.api.weather.interfaces.IWeather;
import com.zenvivel.weather.api.weather.interfaces.IWeatherData;
import com.zenvivel.weather.orm.WeatherCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubs.server.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherFetchTest {
    static final File DATA = new File("stubs/data/weather-server.json");

    HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = WeatherServer.start(DATA);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    private IWeatherData fetch(String cityKey, boolean force) {
        String json = App.getInstance().getIWeather()
                .rxGetWeather(ApiHelper.createWeatherRequest(cityKey), force).toBlocking().single();
        return new WeatherDataImp(new Gson().fromJson(json, WeatherGson.class), "en");
    }

    @Test
    public void weatherComesFromServerThenCacheForThreeHoursUnlessForced() {
        IWeather weather = App.getInstance().getIWeather();
        assertNull(weather.getCachedWeather(ApiHelper.createWeatherRequest("101924")));

        IWeatherData beijing = fetch("101924", false);
        IWeatherData shanghai = fetch("106577", false);
        assertEquals("Sunny", beijing.getWeatherText("?"));
        assertEquals("0", beijing.getWeatherCode("?"));
        assertEquals("Light Rain", shanghai.getWeatherText("?"));
        assertEquals("9", shanghai.getTemperature("?"));
        assertEquals(5, shanghai.getForecast().size());
        assertNotNull(weather.getCachedWeather(ApiHelper.createWeatherRequest("106577")));

        // Server gone: within three hours the cache answers, a forced fetch fails.
        server.stop(0);
        server = null;
        assertEquals("Light Rain", fetch("106577", false).getWeatherText("?"));
        try {
            fetch("106577", true);
            fail("forced fetch did not go to the server");
        } catch (RuntimeException expected) {
        }

        // Older than three hours: the server is asked again.
        WeatherCache cache = weather.getCachedWeather(ApiHelper.createWeatherRequest("101924"));
        cache.setUpdateTime(System.currentTimeMillis() - 3 * 60 * 60 * 1000L - 1000);
        cache.save();
        try {
            fetch("101924", false);
            fail("stale cache was used");
        } catch (RuntimeException expected) {
        }
    }
}
