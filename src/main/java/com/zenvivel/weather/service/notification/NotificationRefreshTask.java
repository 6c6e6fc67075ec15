package com.zenvivel.weather.service.notification;

import rx.Observable;
import rx.Subscriber;

/**
 * 在后台线程刷新通知栏
 */
final class NotificationRefreshTask implements Observable.OnSubscribe<Void> {
    /**
     * Runs refreshNotification on the subscribing scheduler, then completes, which releases the
     * scheduler's worker. No item is emitted.
     */
    final WeatherNotificationService owner;

    NotificationRefreshTask(WeatherNotificationService owner) {
        this.owner = owner;
    }

    @Override
    public void call(Subscriber<? super Void> subscriber) {
        owner.refreshNotification();
        subscriber.onCompleted();
    }
}
