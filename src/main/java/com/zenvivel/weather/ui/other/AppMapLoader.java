/*
 * Emits the grouped app map that PickApplicationActivity.loadAppMap builds from the activity's
 * installedApps and the given file, then completes. The work runs on whichever thread subscribes,
 * unless the caller chooses a scheduler.
 */
package com.zenvivel.weather.ui.other;

import java.io.File;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

final class AppMapLoader implements Observable.OnSubscribe<Map<Character, List<AppInfo>>> {
    final PickApplicationActivity activity;
    final File file;

    AppMapLoader(PickApplicationActivity pickApplicationActivity, File file) {
        this.activity = pickApplicationActivity;
        this.file = file;
    }

    public final void call(Subscriber<? super Map<Character, List<AppInfo>>> subscriber) {
        subscriber.onNext(PickApplicationActivity.loadAppMap(this.activity, this.activity.installedApps, this.file));
        subscriber.onCompleted();
    }
}
