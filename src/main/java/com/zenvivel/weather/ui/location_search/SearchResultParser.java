/*
 * Turns the raw JSON reply of a city search into two lists stored on the activity: searchResults
 * holds the unfiltered list, and extraResults holds what remains after
 * LocationResultParser.filterResult applies the keyword. Both copies are parsed with the
 * activity's shared Gson instance.
 */
package com.zenvivel.weather.ui.location_search;

import com.zenvivel.weather.App;
import com.zenvivel.weather.api.location.gson.CitySearchResultGson;
import com.zenvivel.weather.util.LocationResultParser;

import rx.functions.Func1;

final class SearchResultParser implements Func1<String, Void> {

    final SettingLocationSearchActivity activity;
    final String keyword;

    SearchResultParser(SettingLocationSearchActivity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public final Void call(String s) {
        App.logger.d("mLocation", s);
        CitySearchResultGson result = activity.gson.fromJson(s, CitySearchResultGson.class);
        activity.searchResults = LocationResultParser.transformToList(result);

        // a second, separately parsed copy is filtered by the keyword
        CitySearchResultGson result2 = activity.gson.fromJson(s, CitySearchResultGson.class);
        LocationResultParser.filterResult(keyword, result2);
        activity.extraResults = LocationResultParser.transformToList(result2);

        // Always null: the Void result only satisfies Func1, and the real output is written to the
        // activity fields.
        return null;
    }

}
