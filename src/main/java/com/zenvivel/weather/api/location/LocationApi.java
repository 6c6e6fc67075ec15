package com.zenvivel.weather.api.location;

import com.zenvivel.weather.App;
import com.zenvivel.weather.api.ApiHelper;
import com.zenvivel.weather.util.AppUtils;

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
     * The nearest city to a coordinate given as {longitude, latitude}; without a language code the
     * names come in the app's language.
     */
    public Observable<String> searchByGpsCo(final String[] co, final String languageCode) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return ApiHelper.get("/locations/geoposition", "lon", co[0], "lat", co[1], "language",
                        languageCode == null ? AppUtils.selectLanguage(App.getInstance()) : languageCode);
            }
        });
    }
}
