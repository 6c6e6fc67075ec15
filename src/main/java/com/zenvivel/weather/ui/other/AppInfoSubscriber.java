/*
 * Loads the label and icon of the fragment's chosen app from PackageManager and stores them in the
 * fragment's appLabel and appIcon fields. It then emits a single null item and completes, so a
 * subscriber can read those fields. If the package name is null, or PackageManager cannot find the
 * package, the stream ends with onError and no item is emitted.
 */
package com.zenvivel.weather.ui.other;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import rx.Observable;
import rx.Subscriber;

final class AppInfoSubscriber implements Observable.OnSubscribe<Void> {
    final BaseTargetSetDialogFragment fragment;

    AppInfoSubscriber(BaseTargetSetDialogFragment baseTargetSetDialogFragment) {
        fragment = baseTargetSetDialogFragment;
    }

    public final void call(Subscriber<? super Void> subscriber) {
        try {
            PackageManager packageManager = fragment.getContext().getPackageManager();
            if (fragment.getPackageName() == null) {
                subscriber.onError(new RuntimeException("package have removed!"));
                return;
            }
            ApplicationInfo applicationInfo = fragment.getContext().getPackageManager().getApplicationInfo(fragment.getPackageName(), 0);
            fragment.appLabel = applicationInfo.loadLabel(packageManager).toString();
            fragment.appIcon = applicationInfo.loadIcon(packageManager);
            subscriber.onNext(null);
            subscriber.onCompleted();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            subscriber.onError(e);
        }
    }
}
