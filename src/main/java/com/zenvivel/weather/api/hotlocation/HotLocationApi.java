package com.zenvivel.weather.api.hotlocation;

import com.orm.SugarRecord;
import com.zenvivel.weather.api.ApiHelper;
import com.zenvivel.weather.orm.HotLocation;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Hot cities of a country. An answer is kept in the HotLocation table and used again for a day.
 */
public class HotLocationApi {

    private static final long CACHE_TIMEOUT = 24 * 60 * 60 * 1000L;

    public Observable<String> getHotLocation(final int count, final String countryCode) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                List<HotLocation> found = SugarRecord.find(HotLocation.class, "sim_country = ? and hot_count = ?",
                        countryCode, String.valueOf(count));
                HotLocation cache = found.isEmpty() ? new HotLocation() : found.get(0);
                if (cache.getJson() != null && System.currentTimeMillis() - cache.getUpdateTime() < CACHE_TIMEOUT) {
                    return cache.getJson();
                }
                String json = ApiHelper.get("/hotlocations", "count", String.valueOf(count), "country", countryCode);
                cache.setSimCountry(countryCode);
                cache.setHotCount(String.valueOf(count));
                cache.setJson(json);
                cache.setUpdateTime(System.currentTimeMillis());
                cache.save();
                return json;
            }
        });
    }
}
