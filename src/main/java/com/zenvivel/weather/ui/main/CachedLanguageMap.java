package com.zenvivel.weather.ui.main;

import com.zenvivel.weather.api.weather.gson.WeatherGson;
import com.zenvivel.weather.api.weather.imps.WeatherDataImp;
import com.zenvivel.weather.api.weather.interfaces.IWeatherData;

import rx.functions.Func1;

/**
 * Cached weather in the page's language; null stays null.
 */
final class CachedLanguageMap implements Func1<WeatherGson, IWeatherData> {
    final WeatherFragment fragment;
    final String language;

    CachedLanguageMap(WeatherFragment fragment, String language) {
        this.fragment = fragment;
        this.language = language;
    }

    @Override
    public final IWeatherData call(WeatherGson weatherGson) {
        return weatherGson == null ? null : new WeatherDataImp(weatherGson, language);
    }
}
