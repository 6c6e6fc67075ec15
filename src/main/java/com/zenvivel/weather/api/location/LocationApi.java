package com.zenvivel.weather.api.location;

import com.zenvivel.weather.api.ApiHelper;

import java.util.concurrent.Callable;

import rx.Observable;

/**
 * City search on the weather server. Both searches answer with the same city JSON
 * (see gson.CitySearchResultGson).
 */
public class LocationApi {

    public Observable<String> searchByKeyword(final String keyword, final String languageCode) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return ApiHelper.get("/locations/search", "q", keyword, "language", languageCode);
            }
        });
    }

    /**
     * The nearest city to a coordinate given as {longitude, latitude}.
     */
    public Observable<String> searchByGpsCo(final String[] co, final String languageCode) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return ApiHelper.get("/locations/geoposition", "lon", co[0], "lat", co[1], "language", languageCode);
            }
        });
    }
}
