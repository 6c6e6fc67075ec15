package com.zenvivel.weather.ui.main;

import com.google.gson.Gson;
import com.zenvivel.weather.api.weather.gson.WeatherGson;
import com.zenvivel.weather.api.weather.imps.WeatherDataImp;
import com.zenvivel.weather.api.weather.interfaces.IWeatherData;

import rx.functions.Func1;

/**
 * The fetched JSON as weather data in the page's language.
 */
final class RefreshLanguageMap implements Func1<String, IWeatherData> {
    final WeatherFragment fragment;
    final String language;

    RefreshLanguageMap(WeatherFragment fragment, String language) {
        this.fragment = fragment;
        this.language = language;
    }

    @Override
    public final IWeatherData call(String json) {
        return new WeatherDataImp(new Gson().fromJson(json, WeatherGson.class), language);
    }
}
