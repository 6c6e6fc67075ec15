/*
 * Builds a WeatherWidgetRenderer for a theme package that is already installed and emits it once,
 * on whatever scheduler the caller subscribes on; any exception raised while constructing or
 * creating the renderer is printed and passed to onError.
 */
package com.zenvivel.weather.theme_widget;

import rx.Observable;
import rx.Subscriber;

final class CurrentThemeLoader implements Observable.OnSubscribe<WidgetUpdater> {
  final WidgetUpdateService widgetService;
  final String packageName;

  CurrentThemeLoader(WidgetUpdateService widgetService, String packageName) {
    this.widgetService = widgetService;
    this.packageName = packageName;
  }

  @Override public final void call(final Subscriber<? super WidgetUpdater> subscriber) {
    try {
      WidgetUpdater renderer = new WeatherWidgetRenderer(packageName, widgetService.service);
      renderer.onCreate();
      subscriber.onNext(renderer);
      subscriber.onCompleted();
    } catch (Exception e) {
      e.printStackTrace();
      subscriber.onError(e);
    }
  }
}
