package com.zenvivel.weather.ui.main;

import com.google.gson.Gson;
import com.zenvivel.weather.api.weather.gson.WeatherGson;
import com.zenvivel.weather.api.weather.imps.WeatherDataImp;
import com.zenvivel.weather.orm.WeatherCache;

import rx.functions.Func1;

/**
 * The last-update time of the cached weather of the page's city.
 */
final class CachedDetailMap implements Func1<WeatherCache, String> {
    final WeatherFragment fragment;

    CachedDetailMap(WeatherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final String call(WeatherCache weatherCache) {
        WeatherGson weatherGson = new Gson().fromJson(weatherCache.getJson(), WeatherGson.class);
        return new WeatherDataImp(weatherGson, fragment.language).getLastUpdate(null);
    }
}
