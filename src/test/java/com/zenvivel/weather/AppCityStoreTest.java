package com.zenvivel.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zenvivel.weather.api.location.ILocation;
import com.zenvivel.weather.api.location.ILocationStore;
import com.zenvivel.weather.orm.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppCityStoreTest {

    private static Location city(String key, String name) {
        Location city = new Location();
        city.setCityKey(key);
        city.setLocalizedName(name);
        city.setCountry("China");
        city.setGmtOffset("8");
        return city;
    }

    @Test
    public void addedCityIsReadBackAfterRestart() {
        App app = (App) RuntimeEnvironment.getApplication();
        app.getILocationStore().addLocation(city("106577", "Shanghai"));

        app.onTerminate();
        app.onCreate();

        List<ILocation> locations = App.getInstance().getILocationStore().getLocations();
        assertEquals(1, locations.size());
        assertEquals("106577", locations.get(0).getCityKey());
        assertEquals("Shanghai", locations.get(0).getLocalizedName());
        assertEquals("8", locations.get(0).getGmtOffset());
    }

    @Test
    public void locatedCityTakesTheFirstPlaceOnce() {
        ILocationStore store = App.getInstance().getILocationStore();
        store.setMainLocation(city("101924", "Beijing"));
        store.addLocation(city("106577", "Shanghai"));
        store.addLocation(city("102255", "Guangzhou"));
        store.setMainLocation(city("106577", "Shanghai"));

        List<ILocation> locations = store.getLocations();
        assertEquals(2, locations.size());
        assertEquals("106577", locations.get(0).getCityKey());
        assertEquals("102255", locations.get(1).getCityKey());
        assertFalse(store.isLocationExists(city("101924", "Beijing")));
        store.deleteLocation("102255");
        assertEquals(1, store.getLocations().size());
    }
}
