package com.zenvivel.weather.ui.location_manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static com.zenvivel.weather.ui.Screens.until;

import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zenvivel.weather.App;
import com.zenvivel.weather.CancelEvent;
import com.zenvivel.weather.R;
import com.zenvivel.weather.ui.Screens;
import com.zenvivel.weather.ui.location_search.SettingLocationSearchActivity;
import com.zenvivel.weather.ui.other.SettingPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class LocationManageScreenTest {
    HttpServer server;
    final List<CancelEvent> events = new ArrayList<>();

    @Before
    public void start() throws Exception {
        server = Screens.startServer();
        // The settings object outlives a test: start each one in °C.
        SettingPreferences.getInstance(RuntimeEnvironment.getApplication()).setTemperatureUnitType(0);
        EventBus.getDefault().register(this);
        Screens.store("Beijing");
        Screens.store("London");
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
        server.stop(0);
    }

    public void onEvent(CancelEvent event) {
        events.add(event);
    }

    private LocationManageActivity open() throws Exception {
        final LocationManageActivity activity =
                Robolectric.buildActivity(LocationManageActivity.class).setup().get();
        until(() -> activity.adapter != null);
        return activity;
    }

    private static String cell(LocationManageActivity activity, int i, int id) {
        View cell = activity.adapter.getView(i, null, activity.mGridView);
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    @Test
    public void listsStoredCitiesWithCachedWeather() throws Exception {
        LocationManageActivity activity = open();
        assertEquals(2, activity.adapter.getCount());
        assertEquals("Beijing", cell(activity, 0, R.id.location_name));
        assertEquals("Sunny 6°/-5°", cell(activity, 0, R.id.location_weather_info));
        assertEquals("London", cell(activity, 1, R.id.location_name));
        assertEquals("Foggy 7°/3°", cell(activity, 1, R.id.location_weather_info));
    }

    @Test
    public void deletesACityButNotTheFirst() throws Exception {
        LocationManageActivity activity = open();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.delete));
        View first = activity.adapter.getView(0, null, activity.mGridView);
        assertEquals(View.INVISIBLE, first.findViewById(R.id.delete_location).getVisibility());
        View second = activity.adapter.getView(1, null, activity.mGridView);
        second.findViewById(R.id.delete_location).performClick();
        assertEquals(1, App.getInstance().getILocationStore().getLocations().size());
        assertEquals("101924", App.getInstance().getILocationStore().getLocations().get(0).getCityKey());
        assertEquals(1, activity.adapter.getCount());
        assertEquals(1, events.size());
    }

    @Test
    public void cityAddedBySearchAppearsInTheList() throws Exception {
        final LocationManageActivity activity = open();
        Screens.click(activity.findViewById(R.id.add_location_holder));
        assertNotNull(org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity());
        final SettingLocationSearchActivity search =
                Robolectric.buildActivity(SettingLocationSearchActivity.class).setup().get();
        final android.widget.GridView grid = (android.widget.GridView) search.findViewById(R.id.city_grid);
        until(() -> grid.getAdapter().getCount() > 0);
        grid.performItemClick(null, 0, 0);
        until(() -> activity.adapter.getCount() == 3);
        assertEquals("Cloudy 4°/-2°", cell(activity, 2, R.id.location_weather_info));
    }
}
