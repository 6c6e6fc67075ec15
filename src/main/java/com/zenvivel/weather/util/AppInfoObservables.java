/*
 * Builds an RxJava Observable that emits the installed application list once on each subscription
 * and then completes.
 */
package com.zenvivel.weather.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.List;

import rx.Observable;

public final class AppInfoObservables {

    public static Observable<List<ApplicationInfo>> createFetchApplicationInfo(Context context) {
        return Observable.create(new AppInfoOnSubscribe(context));
    }
}
