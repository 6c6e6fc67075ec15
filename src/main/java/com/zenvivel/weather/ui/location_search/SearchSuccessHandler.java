/*
 * Runs on the main thread after a keyword search finishes. It reads the activity's extraResults as
 * the short list and searchResults as the full list. An empty full list shows a no-result toast;
 * otherwise the result dialog opens with both lists. The progress dialog is hidden either way.
 */
package com.zenvivel.weather.ui.location_search;

import android.widget.Toast;

import com.zenvivel.weather.App;
import com.zenvivel.weather.R;
import com.zenvivel.weather.api.location.ILocation;

import java.util.List;

import rx.functions.Action1;

final class SearchSuccessHandler implements Action1<Void> {
    final SettingLocationSearchActivity activity;

    SearchSuccessHandler(SettingLocationSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Void aVoid) {
        List<ILocation> shortList = activity.extraResults;
        List<ILocation> fullList = activity.searchResults;
        // Both lists are set to null when a search starts, so they must be filled again before
        // this runs.
        if (fullList.size() == 0) {
            Toast.makeText(activity.getApplicationContext(), R.string.no_result,
                    Toast.LENGTH_SHORT).show();
        } else {
            LocationResultDialog locationResultDialog = LocationResultDialog.newInstance(
                    shortList, fullList);
            locationResultDialog.show(activity.getSupportFragmentManager(), "dialog");
        }
        activity.hideProgress();
        App.logger.d("mLocation", "keyword搜索完成");
    }
}
