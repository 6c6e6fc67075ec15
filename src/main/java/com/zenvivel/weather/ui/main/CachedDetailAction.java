package com.zenvivel.weather.ui.main;

import com.zenvivel.weather.R;

import rx.functions.Action1;

final class CachedDetailAction implements Action1<String> {
    final WeatherFragment fragment;

    CachedDetailAction(WeatherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(String lastUpdate) {
        fragment.mLastUpdate.setText(fragment.getString(R.string.last_update, lastUpdate));
    }
}
