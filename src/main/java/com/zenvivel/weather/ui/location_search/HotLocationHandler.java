/*
 * Receives the parsed hot-location response on the main thread. An empty list shows the no-data
 * error (type 0). Otherwise it hides the error text and progress bar, shows the grid and gives the
 * list to the adapter.
 */
package com.zenvivel.weather.ui.location_search;

import android.view.View;

import com.zenvivel.weather.api.hotlocation.gson.HotLocationResultGson;
import com.zenvivel.weather.util.LocaleUtil;

import rx.functions.Action1;

final class HotLocationHandler implements Action1<HotLocationResultGson> {
    final SettingLocationSearchActivity activity;

    HotLocationHandler(SettingLocationSearchActivity activity) {this.activity = activity;}

    @Override
    public final void call(HotLocationResultGson hotLocationResultGson) {
        if (hotLocationResultGson.getHots_list().size() == 0) {
            // 0: no data type
            activity.showError(new RuntimeException("no data"), 0);
        } else {
            String s = LocaleUtil.getLanguageCountry(activity);
            activity.mFetchLocationError.setVisibility(View.INVISIBLE);
            activity.mProgressBar.setVisibility(View.INVISIBLE);
            activity.mGridView.setVisibility(View.VISIBLE);
            // The flag is true unless LocaleUtil returns "zh_cn", compared ignoring case. For
            // example, "zh_CN" gives Chinese names and any other value gives English ones.
            activity.locationAdapter.setLocations(hotLocationResultGson,
                    !s.equalsIgnoreCase("zh_cn"));
        }
    }
}
