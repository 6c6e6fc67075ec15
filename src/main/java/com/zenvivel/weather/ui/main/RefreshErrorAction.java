package com.zenvivel.weather.ui.main;

import android.widget.Toast;

import com.zenvivel.weather.App;
import com.zenvivel.weather.R;
import com.zenvivel.weather.util.ToastUtil;

import rx.functions.Action1;

/**
 * The refresh failed: the spinner stops and the page keeps what it showed.
 */
final class RefreshErrorAction implements Action1<Throwable> {
    final WeatherFragment fragment;

    RefreshErrorAction(WeatherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(Throwable throwable) {
        App.logger.e("weatherloading", "refresh error", throwable);
        fragment.stopRefreshing();
        fragment.listener.onBusy(false);
        fragment.refreshSubscription = null;
        ToastUtil.toast(fragment.getContext(), fragment.getString(R.string.refresh_error), Toast.LENGTH_SHORT);
    }
}
