package com.zenvivel.weather.service.notification;

import rx.Observable;
import rx.Subscriber;

/**
 * Notification的Action在后台线程中的任务
 */
final class NotificationActionTask implements Observable.OnSubscribe<Void> {
    /**
     * Same body as NotificationRefreshTask. Nothing is emitted; completing releases the
     * scheduler's worker.
     */
    final WeatherNotificationService owner;

    NotificationActionTask(WeatherNotificationService owner) {
        this.owner = owner;
    }

    @Override
    public void call(Subscriber<? super Void> subscriber) {
        owner.refreshNotification();
        subscriber.onCompleted();
    }
}
