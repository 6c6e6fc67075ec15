package com.zenvivel.weather;

import static org.junit.Assert.assertEquals;

import com.zenvivel.weather.api.location.ILocation;
import com.zenvivel.weather.orm.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppCityStoreTest {

    @Test
    public void addedCityIsReadBackAfterRestart() {
        App app = (App) RuntimeEnvironment.getApplication();
        Location city = new Location();
        city.setCityKey("106577");
        city.setLocalizedName("Shanghai");
        city.setCountry("China");
        city.setGmtOffset("8");
        app.getILocationStore().addLocation(city);

        app.onTerminate();
        app.onCreate();

        List<ILocation> locations = App.getInstance().getILocationStore().getLocations();
        assertEquals(1, locations.size());
        assertEquals("106577", locations.get(0).getCityKey());
        assertEquals("Shanghai", locations.get(0).getLocalizedName());
        assertEquals("8", locations.get(0).getGmtOffset());
    }
}
