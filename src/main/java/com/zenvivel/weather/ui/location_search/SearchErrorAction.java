/*
 * Error callback for the location keyword search: prints the stack trace, writes a log entry and
 * hands the throwable to the activity's onSearchError.
 */
package com.zenvivel.weather.ui.location_search;

import com.zenvivel.weather.App;

import rx.functions.Action1;

final class SearchErrorAction implements Action1<Throwable> {

    final SettingLocationSearchActivity activity;

    SearchErrorAction(SettingLocationSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Throwable throwable) {
        throwable.printStackTrace();
        App.logger.d("mLocation", "keyword搜索错误");
        this.activity.onSearchError(throwable);
    }

}
