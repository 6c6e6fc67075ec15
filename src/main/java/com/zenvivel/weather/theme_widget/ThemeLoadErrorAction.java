/*
 * Error handler for the CurrentThemeLoader started by reloadRenderer: it drops any renderer,
 * clears applying so the fallback can start, and loads preset 0.
 */
package com.zenvivel.weather.theme_widget;

import rx.functions.Action1;

final class ThemeLoadErrorAction implements Action1<Throwable> {
  final WidgetUpdateService widgetService;

  ThemeLoadErrorAction(WidgetUpdateService widgetService) {
    this.widgetService = widgetService;
  }

  @Override public void call(final Throwable throwable) {
      widgetService.renderer = null;
      widgetService.applying = false;
      widgetService.applyPresetTheme(0);
  }
}
