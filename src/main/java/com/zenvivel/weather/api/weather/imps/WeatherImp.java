package com.zenvivel.weather.api.weather.imps;

import com.zenvivel.weather.api.weather.interfaces.IJsonValidator;
import com.zenvivel.weather.api.weather.interfaces.IRequestInfo;
import com.zenvivel.weather.api.weather.interfaces.IWeather;
import com.zenvivel.weather.api.weather.interfaces.IWeatherCachePool;
import com.zenvivel.weather.api.weather.interfaces.IWeatherNetwork;
import com.zenvivel.weather.orm.WeatherCache;

import rx.Observable;
import rx.Subscriber;

/**
 * Weather from the cache while it is younger than the timeout, else from the network; valid network
 * answers are cached before they are handed on.
 */
public class WeatherImp implements IWeather {

    private final IJsonValidator jsonValidator;

    private final IWeatherCachePool cachePool;

    private final IWeatherNetwork network;

    private final long timeOut;

    public WeatherImp(IJsonValidator jsonValidator, IWeatherCachePool cachePool, IWeatherNetwork network, long timeOut) {
        this.jsonValidator = jsonValidator;
        this.cachePool = cachePool;
        this.network = network;
        this.timeOut = timeOut;
    }

    /**
     * Emits nothing when the city has no cache.
     */
    @Override
    public Observable<WeatherCache> rxGetCachedWeather(final IRequestInfo requestInfo) {
        return Observable.create(new Observable.OnSubscribe<WeatherCache>() {
            @Override
            public void call(Subscriber<? super WeatherCache> subscriber) {
                WeatherCache cache = cachePool.getCache(requestInfo);
                if (cache != null) {
                    subscriber.onNext(cache);
                }
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public WeatherCache getCachedWeather(IRequestInfo requestInfo) {
        return cachePool.getCache(requestInfo);
    }

    @Override
    public Observable<String> rxGetWeather(final IRequestInfo weatherRequest, final boolean forceRefresh) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    if (!forceRefresh) {
                        WeatherCache cache = cachePool.getCache(weatherRequest);
                        if (cache != null && System.currentTimeMillis() - cache.getUpdateTime() < timeOut) {
                            subscriber.onNext(cache.getJson());
                            subscriber.onCompleted();
                            return;
                        }
                    }
                    String json = network.getWeather(weatherRequest);
                    if (!jsonValidator.validate(json)) {
                        throw new IllegalStateException("invalid weather data for " + weatherRequest.getCityId());
                    }
                    cachePool.saveNewCache(weatherRequest, json);
                    subscriber.onNext(json);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }
}
