/*
 * Looks up the display label of the clock app whose package name is saved in the activity's
 * settings, emits it as one string and completes. If PackageManager cannot find that package, the
 * stream ends with onError carrying the NameNotFoundException.
 */
package com.zenvivel.weather.ui.other;

import android.content.pm.PackageManager;

import rx.Observable;
import rx.Subscriber;

final class ClockAppLabelLoader implements Observable.OnSubscribe<String> {
    final SettingActivity activity;

    ClockAppLabelLoader(SettingActivity settingActivity) {
        activity = settingActivity;
    }

    public final void call(Subscriber<? super String> subscriber) {
        PackageManager packageManager = activity.getPackageManager();
        String packageName = activity.settings.getClockAppPackageName();
        try {
            subscriber.onNext(packageManager.getApplicationInfo(packageName, 0).loadLabel(packageManager).toString());
            subscriber.onCompleted();
        } catch (PackageManager.NameNotFoundException e) {
            subscriber.onError(e);
        }
    }
}
