/*
 * Main-thread success handler for the CurrentThemeLoader started by reloadRenderer: it stores the
 * loaded renderer and clears applying, and touches no preferences, broadcasts or toasts.
 */
package com.zenvivel.weather.theme_widget;

import rx.functions.Action1;

final class RendererSetAction implements Action1<WidgetUpdater> {
  final WidgetUpdateService widgetService;

  RendererSetAction(WidgetUpdateService widgetService) {
    this.widgetService = widgetService;
  }

  @Override public final void call(WidgetUpdater renderer) {
    widgetService.renderer = renderer;
    widgetService.applying = false;
  }
}
