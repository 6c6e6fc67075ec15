package com.zenvivel.weather.ui.main;

import com.google.gson.Gson;
import com.zenvivel.weather.api.weather.gson.WeatherGson;
import com.zenvivel.weather.orm.WeatherCache;

import rx.functions.Func1;

/**
 * Reads the cached JSON of the page's city; no cache gives null.
 */
final class CachedWeatherMap implements Func1<WeatherCache, WeatherGson> {
    final WeatherFragment fragment;

    CachedWeatherMap(WeatherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final WeatherGson call(WeatherCache weatherCache) {
        return weatherCache == null ? null : new Gson().fromJson(weatherCache.getJson(), WeatherGson.class);
    }
}
