/*
 * Builds the built-in DefaultWeatherWidget for one preset index, 0 or 1 as chosen by
 * WidgetUpdateService, and emits it once; the service runs this on the io scheduler and hands the
 * renderer to PresetThemeApplyAction.
 */
package com.zenvivel.weather.theme_widget;

import rx.Observable;
import rx.Subscriber;

final class PresetThemeLoader implements Observable.OnSubscribe<WidgetUpdater> {
  final WidgetUpdateService widgetService;
  final int presetIndex;

  PresetThemeLoader(
      WidgetUpdateService widgetService, int presetIndex) {
    this.widgetService = widgetService;
    this.presetIndex = presetIndex;
  }

  @Override public final void call(final Subscriber<? super WidgetUpdater> subscriber) {
    WidgetUpdater renderer = new DefaultWeatherWidget(widgetService.service, presetIndex);
    renderer.onCreate();
    subscriber.onNext(renderer);
    subscriber.onCompleted();
  }
}
