package com.zenvivel.weather.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.zenvivel.weather.ui.Screens.until;

import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zenvivel.themecenter.theme.ThemeActivity;
import com.dt.idobox.global.GlobalConfigMgr;
import com.dt.idobox.mgr.ADSwitchManager;
import com.zenvivel.weather.App;
import com.zenvivel.weather.R;
import com.zenvivel.weather.api.ApiHelper;
import com.zenvivel.weather.ui.Screens;
import com.zenvivel.weather.ui.location_manage.LocationManageActivity;
import com.zenvivel.weather.ui.location_search.SettingLocationSearchActivity;
import com.zenvivel.weather.ui.other.AboutActivity;
import com.zenvivel.weather.ui.other.FeedbackActivity;
import com.zenvivel.weather.ui.other.SettingActivity;
import com.zenvivel.weather.ui.other.SettingPreferences;
import com.zenvivel.weather.ui.other.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import stubserver.BoxServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    HttpServer server;
    ActivityController<MainActivity> main;

    @Before
    public void start() throws Exception {
        server = Screens.startServer();
        // The settings object outlives a test: start each one in °C.
        SettingPreferences.getInstance(RuntimeEnvironment.getApplication()).setTemperatureUnitType(0);
        // So are the ad switches that an earlier test fetched.
        ADSwitchManager.sSwitchStatus = "";
    }

    @After
    public void stop() {
        System.clearProperty("stubs.location");
        server.stop(0);
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    /** The app as the launcher opens it: the splash, then the screen it starts. */
    private MainActivity open() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        main = Robolectric.buildActivity(MainActivity.class, next).setup().visible();
        return main.get();
    }

    private static WeatherFragment visiblePage(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WeatherFragment && fragment.getUserVisibleHint()) {
                return (WeatherFragment) fragment;
            }
        }
        return null;
    }

    /** The visible page once its weather is shown and no refresh runs. */
    private static WeatherFragment page(final MainActivity activity) throws Exception {
        until(() -> visiblePage(activity) != null && visiblePage(activity).lastWeatherData != null
                && !visiblePage(activity).isRefreshing());
        return visiblePage(activity);
    }

    private static String text(WeatherFragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    private static String next(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static void back(MainActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static long cacheTime(String cityKey) {
        return App.getInstance().getIWeather().getCachedWeather(ApiHelper.createWeatherRequest(cityKey))
                .getUpdateTime();
    }

    @Test
    public void pagePerCityWithWeatherThenFahrenheit() throws Exception {
        Screens.store("Beijing");
        Screens.store("London");
        MainActivity activity = open();
        assertEquals(2, activity.pagerAdapter.getCount());
        WeatherFragment page = page(activity);
        assertEquals("3", text(page, R.id.temperature));
        assertEquals("Sunny 6°/-5°", text(page, R.id.weather_detail));
        assertEquals("Beijing", activity.mLocationText.getText().toString());

        Robolectric.buildActivity(SettingActivity.class).setup().get().onOptionClicked(2, 1);
        until(() -> "37".equals(text(visiblePage(activity), R.id.temperature)));
        assertEquals("Sunny 42°/23°", text(page, R.id.weather_detail));
    }

    @Test
    public void pullToRefreshFetchesAgain() throws Exception {
        Screens.store("Beijing");
        MainActivity activity = open();
        WeatherFragment page = page(activity);
        long before = cacheTime(page.cityId);
        Thread.sleep(5);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(page.mSwipeRefreshLayout)).onRefresh();
        assertTrue(page.isRefreshing());
        page(activity);
        assertFalse(page.mSwipeRefreshLayout.isRefreshing());
        assertTrue(before < cacheTime(page.cityId));
    }

    @Test
    public void stoppingDuringARefreshClearsTheBusyState() throws Exception {
        Screens.store("Beijing");
        MainActivity activity = open();
        WeatherFragment page = page(activity);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(page.mSwipeRefreshLayout)).onRefresh();
        assertEquals(View.VISIBLE, activity.mEvilEatAllTouchView.getVisibility());
        main.pause().stop();
        assertEquals(View.INVISIBLE, activity.mEvilEatAllTouchView.getVisibility());
        assertFalse(page.mSwipeRefreshLayout.isRefreshing());
        server.stop(0);
        main.start().resume();
        until(() -> activity.getString(R.string.refresh_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void backgroundFollowsTheVisibleCitysWeather() throws Exception {
        Screens.store("Beijing");
        Screens.store("London");
        final MainActivity activity = open();
        page(activity);
        assertEquals(R.drawable.bg_anim0, shadowOf(activity.mMainRel.getBackground()).getCreatedFromResId());
        // London's page is bound off-screen from the cache; with the stand-in stopped, only that shows.
        until(() -> activity.getSupportFragmentManager().getFragments().stream().allMatch(
                f -> !(f instanceof WeatherFragment) || ((WeatherFragment) f).lastWeatherData != null));
        server.stop(0);
        activity.mViewPager.setCurrentItem(1);
        until(() -> activity.weatherCode == 30);
        assertEquals(R.drawable.bg_anim30, shadowOf(activity.mMainRel.getBackground()).getCreatedFromResId());
        // London's forecast holds three days for five rows: the rows it does not reach stay empty.
        WeatherFragment london = page(activity);
        assertEquals(View.VISIBLE, london.mForecastHolder.getVisibility());
        assertEquals("", ((TextView) london.mForecastHolder.getChildAt(4).findViewById(R.id.day_temperatures)).getText().toString());
    }

    @Test
    public void firstLaunchLocatesAndAddsThatCity() throws Exception {
        MainActivity activity = open();
        assertEquals("3", text(page(activity), R.id.temperature));
        assertEquals(1, activity.pagerAdapter.getCount());
        assertEquals("101924", App.getInstance().getILocationStore().getLocations().get(0).getCityKey());
    }

    @Test
    public void locatingFailureOffersRetryOrAdd() throws Exception {
        System.setProperty("stubs.location", "off");
        final MainActivity activity = open();
        until(() -> activity.getSupportFragmentManager().findFragmentByTag("locating_error_fragment") != null);
        assertEquals(activity.getString(R.string.locating_error), ShadowToast.getTextOfLatestToast());
        LocatingErrorDialogFragment dialog = (LocatingErrorDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("locating_error_fragment");
        Screens.click(dialog.getDialog().findViewById(R.id.add_location));
        assertEquals(SettingLocationSearchActivity.class.getName(), next(activity));
    }

    @Test
    public void drawerOpensItsFiveScreens() throws Exception {
        Screens.store("Beijing");
        MainActivity activity = open();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        Class<?>[] screens = {SettingLocationSearchActivity.class, LocationManageActivity.class,
                SettingActivity.class, FeedbackActivity.class, AboutActivity.class};
        for (int i = 0; i < screens.length; i++) {
            Screens.click(list.findViewHolderForAdapterPosition(i).itemView);
            assertEquals(screens[i].getName(), next(activity));
        }
    }

    @Test
    public void shareCapturesTheScreenIntoTheShareDialog() throws Exception {
        Screens.store("Beijing");
        final MainActivity activity = open();
        page(activity).onOptionsItemSelected(new RoboMenuItem(R.id.share));
        until(() -> activity.getSupportFragmentManager().findFragmentByTag("share") != null);
        ShareFragmentDialog dialog = (ShareFragmentDialog) activity.getSupportFragmentManager().findFragmentByTag("share");
        assertTrue(new File(dialog.imagePath).length() > 0);
        assertEquals(View.VISIBLE, activity.mToolbar.getVisibility());
    }

    @Test
    public void tenDayLinkOpensTheBrowserOrSaysNoData() throws Exception {
        Screens.store("Beijing");
        MainActivity activity = open();
        page(activity);
        String link = "http://m.weather.example:16060/en/beijing/extended-weather-forecast/101924";
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);
        Screens.click(activity.mTenDayForecast);
        assertEquals(link, shadowOf(activity).getNextStartedActivity().getDataString());

        activity.onMobileLinkChange("https://m.weather.example/en/beijing/current-weather/101924");
        Screens.click(activity.mTenDayForecast);
        assertEquals("https://m.weather.example/en/beijing/extended-weather-forecast/101924",
                shadowOf(activity).getNextStartedActivity().getDataString());

        activity.onMobileLinkChange(null);
        Screens.click(activity.mTenDayForecast);
        assertEquals(activity.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adTextShowsAndOpensItsDialog() throws Exception {
        final BoxServer box = new BoxServer(new File("src/test/resources/box/box-data.json"));
        Screens.whenPortFree(() -> {
            box.start();
            return box;
        });
        try {
            Screens.store("Beijing");
            // The page reads the switches as it opens: a start before this one left them stored.
            GlobalConfigMgr.setAdsSwitch(RuntimeEnvironment.getApplication(), "[tcsp, gift]");
            final MainActivity activity = open();
            final WeatherFragment page = page(activity);
            until(() -> page.mAdDescription.getText().length() > 0);
            assertEquals(View.VISIBLE, page.mAdDescription.getVisibility());
            String first = page.mAdDescription.getText().toString();
            Screens.click(page.mAdDescription);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // The dialog shows the title of the ad whose description the page showed.
            final TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_name);
            assertTrue(title.isShown());
            assertTrue(Files.readAllLines(new File("stubs/ads.tsv").toPath()).stream().anyMatch(l -> l.startsWith(title.getText() + "\t" + first + "\t")));
            assertFalse(first.equals(page.mAdDescription.getText().toString()));
        } finally {
            box.stop();
        }
    }

    @Test
    public void toolboxOpensTheAppBox() throws Exception {
        Screens.store("Beijing");
        MainActivity activity = open();
        Screens.click(activity.img_iBox);
        Intent box = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(box.getComponent().getClassName().startsWith("com.dt.idobox."));
    }

    @Test
    public void pluginItemOpensTheThemeCentre() throws Exception {
        Screens.store("Beijing");
        MainActivity activity = open();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.plugin));
        assertEquals(ThemeActivity.class.getName(), next(activity));
    }

    @Test
    public void backTwiceExits() throws Exception {
        Screens.store("Beijing");
        MainActivity activity = open();
        page(activity);
        back(activity);
        assertEquals(activity.getString(R.string.press_back_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }
}
