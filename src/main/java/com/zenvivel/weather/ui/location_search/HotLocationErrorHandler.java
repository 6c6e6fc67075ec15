/*
 * Reports a failed hot-location request by showing the activity's error text with type 1, which
 * selects the fetch-error message instead of no-data.
 */
package com.zenvivel.weather.ui.location_search;

import rx.functions.Action1;

final class HotLocationErrorHandler implements Action1<Throwable> {
    final SettingLocationSearchActivity activity;

    HotLocationErrorHandler(SettingLocationSearchActivity activity) {this.activity = activity;}

    @Override
    public final void call(Throwable throwable) {
        // 1: fetch error type
        activity.showError(throwable, 1);
    }
}
