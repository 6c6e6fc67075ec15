package com.zenvivel.weather.ui.main;

import com.zenvivel.weather.App;
import com.zenvivel.weather.api.weather.interfaces.IWeatherData;

import rx.functions.Action1;

/**
 * Shows the cached weather at once; a city with no cache waits for the refresh.
 */
final class CachedWeatherAction implements Action1<IWeatherData> {
    final WeatherFragment fragment;
    final String cityId;
    final String language;

    CachedWeatherAction(WeatherFragment fragment, String cityId, String language) {
        this.fragment = fragment;
        this.cityId = cityId;
        this.language = language;
    }

    @Override
    public final void call(IWeatherData weatherData) {
        App.logger.d("weatherloading", "cached " + cityId + " " + language + " " + (weatherData != null));
        fragment.cachedSubscription = null;
        if (weatherData != null) {
            fragment.lastWeatherData = weatherData;
            fragment.bindWeatherData(weatherData);
        }
    }
}
