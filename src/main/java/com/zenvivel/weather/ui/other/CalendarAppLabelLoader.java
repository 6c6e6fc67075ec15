/*
 * Looks up the display label of the calendar app whose package name is stored in the activity's
 * settings, then emits that label as one value and completes, or reports an error if the package
 * is not installed.
 */
package com.zenvivel.weather.ui.other;

import android.content.pm.PackageManager;

import rx.Observable;
import rx.Subscriber;

final class CalendarAppLabelLoader implements Observable.OnSubscribe<String> {
  final SettingActivity activity;
  CalendarAppLabelLoader(SettingActivity activity) {
    this.activity = activity;
  }
  @Override public final void call(Subscriber<? super String> subscriber) {
    final PackageManager pm = activity.getPackageManager();
    final String packageName = activity.settings.getCalendarAppPackageName();
    try {
      // Runs on the thread that subscribes, which is the io scheduler in SettingActivity. A
      // missing package throws NameNotFoundException, so onNext is skipped and the subscriber gets
      // onError instead.
      String label = pm.getApplicationInfo(packageName, 0).loadLabel(pm).toString();
      subscriber.onNext(label);
      subscriber.onCompleted();
    } catch (PackageManager.NameNotFoundException e) {
      subscriber.onError(e);
    }
  }
}
