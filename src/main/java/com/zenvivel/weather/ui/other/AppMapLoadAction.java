/*
 * Receives the grouped app map, puts an AppGroupAdapter over it on the activity's list view, and
 * then dismisses the loading indicators.
 */
package com.zenvivel.weather.ui.other;

import java.util.List;
import java.util.Map;

import rx.functions.Action1;

final class AppMapLoadAction implements Action1<Map<Character, List<AppInfo>>> {

    final PickApplicationActivity activity;

    AppMapLoadAction(PickApplicationActivity pickApplicationActivity) {
        activity = pickApplicationActivity;
    }

    public final void call(Map<Character, List<AppInfo>> characterListMap) {
        for (Map.Entry<Character, List<AppInfo>> entry : characterListMap.entrySet()) {
            System.out.println(entry.getKey());
            for (AppInfo appInfo : entry.getValue()) {
                // Each pass builds the adapter from the whole map, so the list shows every group.
                // The click listener returns the picked package. An empty map leaves no adapter
                // set, but loading is still dismissed.
                activity.adapter = new AppGroupAdapter(activity, characterListMap);
                activity.adapter.setOnPackageClickListener(new PackageSelectedListener(this));
                activity.mListView.setAdapter(activity.adapter);
            }
        }
        PickApplicationActivity.dismissLoading(activity);
        activity.loadingDialog.dismiss();
    }
}
