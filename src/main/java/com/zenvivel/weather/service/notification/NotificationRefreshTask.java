package com.zenvivel.weather.service.notification;

import rx.Observable;
import rx.Subscriber;

/**
 * 在后台线程刷新通知栏
 */
final class NotificationRefreshTask implements Observable.OnSubscribe<Void> {
    /**
     * Runs refreshNotification on the subscribing scheduler. The subscriber never receives items
     * or completion.
     */
    final WeatherNotificationService owner;

    NotificationRefreshTask(WeatherNotificationService owner) {
        this.owner = owner;
    }

    @Override
    public void call(Subscriber<? super Void> subscriber) {
        owner.refreshNotification();
    }
}
