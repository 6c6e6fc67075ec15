package com.zenvivel.weather.ui.main;

import com.zenvivel.weather.orm.WeatherCache;

import java.text.SimpleDateFormat;
import java.util.Date;

import rx.functions.Func1;

/**
 * When the page's city's weather was last fetched, as shown on the last-update line.
 */
final class CachedDetailMap implements Func1<WeatherCache, String> {
    final WeatherFragment fragment;

    CachedDetailMap(WeatherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final String call(WeatherCache weatherCache) {
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date(weatherCache.getUpdateTime()));
    }
}
