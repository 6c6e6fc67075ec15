/*
 * Error path of the weather request started after a location is picked. It prints the stack trace,
 * shows the add-location error toast, and hides the progress dialog that onLocationSelected
 * opened.
 */
package com.zenvivel.weather.ui.location_search;

import android.widget.Toast;

import com.zenvivel.weather.R;
import com.zenvivel.weather.util.ToastUtil;

import rx.functions.Action1;

final class SearchErrorHandler implements Action1<Throwable> {
    final SettingLocationSearchActivity activity;

    SearchErrorHandler(SettingLocationSearchActivity activity) {this.activity = activity;}

    @Override
    public final void call(Throwable throwable) {
        throwable.printStackTrace();
        ToastUtil.toast(activity.getApplicationContext(),
                activity.getString(R.string.add_location_error),
                Toast.LENGTH_SHORT);
        activity.hideProgress();
    }
}
