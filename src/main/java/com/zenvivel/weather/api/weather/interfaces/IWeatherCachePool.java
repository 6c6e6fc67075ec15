/*
 * Reads a cached weather entry for a request and saves new response strings.
 */
package com.zenvivel.weather.api.weather.interfaces;

import com.zenvivel.weather.orm.WeatherCache;

public interface IWeatherCachePool {
    WeatherCache getCache(IRequestInfo requestInfo);

    void saveNewCache(IRequestInfo requestInfo, String responseData);
}
