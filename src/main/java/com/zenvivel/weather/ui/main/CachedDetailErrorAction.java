package com.zenvivel.weather.ui.main;

import com.zenvivel.weather.App;

import rx.functions.Action1;

/**
 * No readable cache: the last-update line keeps its text.
 */
final class CachedDetailErrorAction implements Action1<Throwable> {
    final WeatherFragment fragment;

    CachedDetailErrorAction(WeatherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(Throwable throwable) {
        App.logger.e("weatherloading", "last update", throwable);
    }
}
