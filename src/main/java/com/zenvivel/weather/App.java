package com.zenvivel.weather;

import android.app.Application;

import com.lanvenor.analyticsone.AnalyticsOne;
import com.orm.SugarContext;
import com.zenvivel.commons.bitmap.AppEnvironment;
import com.zenvivel.commons.config.StoragePaths;
import com.zenvivel.commons.prefs.SharedPrefs;
import com.zenvivel.themecenter.storage.ThemePaths;
import com.zenvivel.weather.api.location.ILocationStore;
import com.zenvivel.weather.api.location.LocationApi;
import com.zenvivel.weather.api.location.LocationStoreImp;
import com.zenvivel.weather.api.weather.imps.DBWeatherCachePoolImp;
import com.zenvivel.weather.api.weather.interfaces.IWeather;
import com.zenvivel.weather.theme_widget.ThemeDirectory;
import com.zenvivel.weather.util.Logger;

/**
 * The application: starts the database, the theme folder and the analytics, and hands out the
 * weather and city services that every screen shares.
 */
public class App extends Application {

    public static Logger logger = new Logger("weather");

    public static AnalyticsOne analytics;

    public static AnalyticsOne tracker;

    private static App instance;

    private ILocationStore locationStore;

    private IWeather weather;

    private LocationApi locationApi;

    private DBWeatherCachePoolImp cacheStorage;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SugarContext.init(this);
        ThemeDirectory.init(this);
        AppEnvironment.initEnvironment(this, "weather", getPackageName());
        SharedPrefs.init();
        StoragePaths.initPath();
        ThemePaths.init();
        locationStore = new LocationStoreImp();
        weather = new IWeather.Builder().build();
        locationApi = new LocationApi();
        cacheStorage = new DBWeatherCachePoolImp();
        analytics = AnalyticsOne.getInstance(this);
        tracker = analytics;
    }

    @Override
    public void onTerminate() {
        SugarContext.terminate();
        super.onTerminate();
    }

    public ILocationStore getILocationStore() {
        return locationStore;
    }

    public IWeather getIWeather() {
        return weather;
    }

    public LocationApi getLocationApi() {
        return locationApi;
    }

    public DBWeatherCachePoolImp getCacheStorage() {
        return cacheStorage;
    }
}
