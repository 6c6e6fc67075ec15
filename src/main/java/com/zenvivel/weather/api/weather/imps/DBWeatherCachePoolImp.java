package com.zenvivel.weather.api.weather.imps;

import com.google.gson.Gson;
import com.orm.SugarRecord;
import com.zenvivel.weather.api.location.ILocation;
import com.zenvivel.weather.api.location.LocationStoreImp;
import com.zenvivel.weather.api.weather.interfaces.IRequestInfo;
import com.zenvivel.weather.api.weather.interfaces.IWeatherCachePool;
import com.zenvivel.weather.api.weather.interfaces.IWeatherData;
import com.zenvivel.weather.event.MainLocationWeatherUpdateEvent;
import com.zenvivel.weather.orm.WeatherCache;

import java.util.List;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Weather cache in the WeatherCache table, one row per city id.
 */
public class DBWeatherCachePoolImp implements IWeatherCachePool {

    @Override
    public WeatherCache getCache(IRequestInfo requestInfo) {
        return getCache(requestInfo.getCityId());
    }

    /**
     * New weather of the main city is announced to the notification and the widget.
     */
    @Override
    public void saveNewCache(IRequestInfo requestInfo, String responseData) {
        saveNewCache(requestInfo.getCityId(), responseData);
        List<ILocation> locations = new LocationStoreImp().getLocations();
        if (!locations.isEmpty() && locations.get(0).getCityKey().equals(requestInfo.getCityId())) {
            EventBus.getDefault().post(new MainLocationWeatherUpdateEvent());
        }
    }

    /**
     * Stores parsed weather on the io thread, as the city's cache written now.
     */
    public void saveWeatherInBackground(final String cityKey, final IWeatherData weatherData) {
        Observable.just(weatherData).observeOn(Schedulers.io()).subscribe(new Action1<IWeatherData>() {
            @Override
            public void call(IWeatherData data) {
                saveNewCache(cityKey, new Gson().toJson(((WeatherDataImp) data).weatherGson));
            }
        });
    }

    private WeatherCache getCache(String cityId) {
        List<WeatherCache> found = SugarRecord.find(WeatherCache.class, "city_id = ?", cityId);
        return found.isEmpty() ? null : found.get(0);
    }

    private synchronized void saveNewCache(String cityId, String json) {
        WeatherCache cache = getCache(cityId);
        if (cache == null) {
            cache = new WeatherCache();
            cache.setCityId(cityId);
        }
        cache.setJson(json);
        cache.setUpdateTime(System.currentTimeMillis());
        cache.save();
    }
}
