/*
 * Supplies the subscribe logic for the installed-apps Observable. Each call queries the package
 * manager synchronously on the subscribing thread, emits one list, then completes.
 */
package com.zenvivel.weather.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

final class AppInfoOnSubscribe implements Observable.OnSubscribe<List<ApplicationInfo>> {

    final Context context;

    AppInfoOnSubscribe(Context context) {
        this.context = context;
    }

    @Override
    public void call(Subscriber<? super List<ApplicationInfo>> subscriber) {

        // Flags 0 requests no optional metadata for each entry.
        List<ApplicationInfo> apps = context.getPackageManager().getInstalledApplications(0);
        subscriber.onNext(apps);
        subscriber.onCompleted();

    }
}
