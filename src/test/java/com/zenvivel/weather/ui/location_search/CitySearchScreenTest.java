package com.zenvivel.weather.ui.location_search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.zenvivel.weather.ui.Screens.until;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zenvivel.weather.App;
import com.zenvivel.weather.LocationEvent;
import com.zenvivel.weather.R;
import com.zenvivel.weather.ui.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class CitySearchScreenTest {
    HttpServer server;
    ActivityController<SettingLocationSearchActivity> controller;
    final List<LocationEvent> events = new ArrayList<>();

    @Before
    public void start() throws Exception {
        server = Screens.startServer();
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
        server.stop(0);
    }

    public void onEvent(LocationEvent event) {
        events.add(event);
    }

    private SettingLocationSearchActivity open() throws Exception {
        controller = Robolectric.buildActivity(SettingLocationSearchActivity.class).setup();
        final SettingLocationSearchActivity activity = controller.get();
        until(() -> activity.mGridView.getVisibility() == View.VISIBLE
                || activity.mFetchLocationError.getVisibility() == View.VISIBLE);
        return activity;
    }

    private static String hotCity(SettingLocationSearchActivity activity, int i) {
        View cell = activity.locationAdapter.getView(i, null, activity.mGridView);
        return ((TextView) cell).getText().toString();
    }

    private RecyclerView search(final SettingLocationSearchActivity activity, String keyword) throws Exception {
        activity.mCityInput.setText(keyword);
        activity.mCityInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        until(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        LocationResultDialog dialog =
                (LocationResultDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        RecyclerView list = (RecyclerView) dialog.getDialog().findViewById(R.id.location_result_list);
        list.measure(0, 0);
        list.layout(0, 0, 600, 2000);
        return list;
    }

    @Test
    public void showsHotCitiesOfTheCountry() throws Exception {
        SettingLocationSearchActivity activity = open();
        assertEquals(2, activity.locationAdapter.getCount());
        assertEquals("New York", hotCity(activity, 0));
        assertEquals("Los Angeles", hotCity(activity, 1));
    }

    @Test
    public void keywordShowsShortListThenFullListOnMore() throws Exception {
        RecyclerView list = search(open(), "an");
        // Only Los Angeles passes the filter; Shanghai and Guangzhou come with "more".
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(3, list.getAdapter().getItemCount());

        // Rotated, the system recreates the dialog, which shows the short list again.
        controller.recreate();
        LocationResultDialog dialog = (LocationResultDialog) controller.get().getSupportFragmentManager().findFragmentByTag("dialog");
        assertEquals(2, ((RecyclerView) dialog.getDialog().findViewById(R.id.location_result_list)).getAdapter().getItemCount());
    }

    @Test
    public void pickedCityIsFetchedStoredPostedAndScreenCloses() throws Exception {
        final SettingLocationSearchActivity activity = open();
        activity.mGridView.performItemClick(null, 1, 0);
        until(activity::isFinishing);
        assertEquals("347625", App.getInstance().getILocationStore().getLocations().get(0).getCityKey());
        assertEquals("347625", events.get(0).getLocation().getCityKey());
        assertTrue(App.getInstance().getIWeather().getCachedWeather(
                com.zenvivel.weather.api.ApiHelper.createWeatherRequest("347625")) != null);
    }

    @Test
    public void storedCityIsNotAddedAgain() throws Exception {
        Screens.store("New York");
        SettingLocationSearchActivity activity = open();
        activity.mGridView.performItemClick(null, 0, 0);
        assertEquals(activity.getString(R.string.location_already_added), ShadowToast.getTextOfLatestToast());
        assertEquals(1, App.getInstance().getILocationStore().getLocations().size());
    }

    @Test
    public void emptyKeywordAndServerErrorSayWhatHappened() throws Exception {
        final SettingLocationSearchActivity activity = open();
        activity.mCityInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(activity.getString(R.string.enter_keyword), ShadowToast.getTextOfLatestToast());

        server.stop(0);
        activity.mCityInput.setText("york");
        activity.mCityInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        until(() -> activity.getString(R.string.search_error).equals(ShadowToast.getTextOfLatestToast()));
        server = Screens.startServer();
    }
}
