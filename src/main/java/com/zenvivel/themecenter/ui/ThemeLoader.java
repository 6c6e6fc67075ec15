package com.zenvivel.themecenter.ui;

import com.zenvivel.themecenter.model.InstalledTheme;
import com.zenvivel.themecenter.model.ThemeInfo;
import com.zenvivel.weather.App;

import java.util.ArrayList;

import rx.Subscriber;

final class ThemeLoader implements rx.Observable.OnSubscribe<Void> {
    final LocalThemeFragment fragment;

    ThemeLoader(LocalThemeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(Subscriber<? super Void> subscriber) {
        synchronized(fragment) {
            // Filled in new lists: the adapter keeps the ones it holds until LocalThemesLoadedAction
            // hands these over on the main thread, so a layout never sees a list change under it.
            ArrayList<ThemeInfo> downloadedThemes = new ArrayList<>();
            downloadedThemes.addAll(com.zenvivel.themecenter.loader.ThemeLoader.createThemeDefault());
            downloadedThemes.addAll(com.zenvivel.themecenter.loader.ThemeLoader.getThemeData());

            ArrayList<InstalledTheme> installedThemes = new ArrayList<>();
            installedThemes.addAll(com.zenvivel.themecenter.loader.ThemeLoader.getLocalInstalledBeans(App.getInstance()));
            fragment.downloadedThemes = downloadedThemes;
            fragment.installedThemes = installedThemes;
            subscriber.onNext(null);
            subscriber.onCompleted();
        }

    }
}
