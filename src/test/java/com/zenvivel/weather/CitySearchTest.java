package com.zenvivel.weather;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.zenvivel.weather.api.hotlocation.HotLocationApi;
import com.zenvivel.weather.api.hotlocation.gson.HotLocationResultGson;
import com.zenvivel.weather.api.location.ILocation;
import com.zenvivel.weather.api.location.LocationApi;
import com.zenvivel.weather.api.location.gson.CitySearchResultGson;
import com.zenvivel.weather.util.LocationResultParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.server.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class CitySearchTest {
    HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = WeatherServer.start(WeatherFetchTest.DATA);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    private static List<ILocation> cities(String json) {
        return LocationResultParser.transformToList(new Gson().fromJson(json, CitySearchResultGson.class));
    }

    @Test
    public void keywordSearchFindsMatchingCitiesAndEmptyKeywordNone() {
        LocationApi api = App.getInstance().getLocationApi();
        List<ILocation> found = cities(api.searchByKeyword("shang HAI", "zh-cn").toBlocking().single());
        assertEquals(1, found.size());
        assertEquals("106577", found.get(0).getCityKey());
        assertEquals("上海", found.get(0).getLocalizedName());
        assertEquals("中国", found.get(0).getCountry());
        assertEquals("上海", found.get(0).getCity());

        assertEquals(0, cities(api.searchByKeyword("", "en").toBlocking().single()).size());
    }

    @Test
    public void coordinateGivesNearestCity() {
        List<ILocation> found = cities(App.getInstance().getLocationApi()
                .searchByGpsCo(new String[]{"-73.6", "40.9"}, null).toBlocking().single());
        assertEquals(1, found.size());
        assertEquals("349727", found.get(0).getCityKey());
        assertEquals("New York", found.get(0).getLocalizedName());
        assertEquals("-5", found.get(0).getGmtOffset());
    }

    @Test
    public void hotCitiesOfCountryAreLoadedAndKeptForTheDay() {
        String json = new HotLocationApi().getHotLocation(50, "US").toBlocking().single();
        List<HotLocationResultGson.HotsListEntity> hot = new Gson().fromJson(json, HotLocationResultGson.class).getHots_list();
        assertEquals(2, hot.size());
        ILocation first = LocationResultParser.transformFromHotLocation(hot.get(0), true);
        assertEquals("349727", first.getCityKey());
        assertEquals("New York", first.getCity());
        assertEquals("纽约", LocationResultParser.transformFromHotLocation(hot.get(0), false).getCity());

        server.stop(0);
        server = null;
        assertEquals(json, new HotLocationApi().getHotLocation(50, "US").toBlocking().single());
    }
}
