package com.zenvivel.weather;

import android.app.Application;

import com.dt.idobox.utils.PackageUtils;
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
 * The application: starts the helper library (environment, prefs, storage paths, file log with the
 * crash log), the theme folder, the database and the analytics, and hands out the weather and city
 * services that every screen shares.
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
        AppEnvironment.initEnvironment(this, getString(R.string.app_name), getPackageName());
        SharedPrefs.init();
        StoragePaths.initPath();
        ThemePaths.init();
        ThemeDirectory.init(this);
        com.zenvivel.commons.logging.Logger.setCrashHeader(getPackageName() + " " + PackageUtils.getVersionName(this, getPackageName()));
        com.zenvivel.commons.logging.Logger.fileLogEnabled(true);
        com.zenvivel.commons.logging.Logger.setupUncaughtExceptionHandler();
        SugarContext.init(this);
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
