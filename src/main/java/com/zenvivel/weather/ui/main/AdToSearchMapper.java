package com.zenvivel.weather.ui.main;

import com.zenvivel.weather.api.location.ILocation;
import com.zenvivel.weather.api.location.gson.CitySearchResultGson;
import com.zenvivel.weather.util.LocaleUtil;
import com.zenvivel.weather.util.LocationResultParser;

import rx.functions.Func1;

/**
 * Turns the city search answer for the located coordinates into its first location, named in
 * English unless the phone is set to zh_CN.
 */
final class AdToSearchMapper implements Func1<String, ILocation> {
    final MainActivity activity;

    AdToSearchMapper(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final ILocation call(String s) {
        CitySearchResultGson result = activity.gson.fromJson(s, CitySearchResultGson.class);
        boolean isEnglish = !LocaleUtil.getLanguageCountry(activity).equalsIgnoreCase("zh_cn");
        return LocationResultParser.transformToList(isEnglish, result).get(0);
    }
}
