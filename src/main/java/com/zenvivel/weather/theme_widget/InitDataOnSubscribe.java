/*
 * Runs the activity's initData on the subscribing thread when subscribed, then emits one null and
 * completes.
 */
package com.zenvivel.weather.theme_widget;

import rx.Observable;
import rx.Subscriber;

final class InitDataOnSubscribe implements Observable.OnSubscribe<Void> {
    final ThemeConfigureActivity activity;

    InitDataOnSubscribe(ThemeConfigureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Subscriber<? super Void> subscriber) {
        activity.initData();
        subscriber.onNext(null);
        subscriber.onCompleted();
    }
}
