package com.zenvivel.themecenter.ui;

import com.zenvivel.weather.App;

import rx.Subscriber;

final class ThemeLoader implements rx.Observable.OnSubscribe<Void> {
    final LocalThemeFragment fragment;

    ThemeLoader(LocalThemeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(Subscriber<? super Void> subscriber) {
        synchronized(fragment) {

            if (!fragment.downloadedThemes.isEmpty()) {
                fragment.downloadedThemes.clear();
            }
            fragment.downloadedThemes.addAll(com.zenvivel.themecenter.loader.ThemeLoader.createThemeDefault());
            fragment.downloadedThemes.addAll(com.zenvivel.themecenter.loader.ThemeLoader.getThemeData());

            if (!fragment.installedThemes.isEmpty()) {
                fragment.installedThemes.clear();
            }

            fragment.installedThemes.addAll(com.zenvivel.themecenter.loader.ThemeLoader.getLocalInstalledBeans(App.getInstance()));
            subscriber.onNext(null);
            subscriber.onCompleted();
        }

    }
}
