/*
 * Map step of the hot-location request. It turns the raw JSON string into a HotLocationResultGson
 * using the activity's shared Gson instance, before results move to the main thread.
 */
package com.zenvivel.weather.ui.location_search;

import com.zenvivel.weather.api.hotlocation.gson.HotLocationResultGson;

import rx.functions.Func1;

final class HotLocationParser implements Func1<String, HotLocationResultGson> {
    final SettingLocationSearchActivity activity;

    HotLocationParser(SettingLocationSearchActivity activity) {this.activity = activity;}

    @Override
    public final HotLocationResultGson call(String s) {
        return activity.gson.fromJson(s, HotLocationResultGson.class);
    }
}
