/*
 * Main-thread error handler for a failed theme install or render from ThemeCopyLoader. It logs the
 * error, resets the current theme to the app's own package, sets applyFailed, and reapplies the
 * last theme that applyTheme recorded; that retry's success handler then tells the user about the
 * failure.
 */
package com.zenvivel.weather.theme_widget;

import com.zenvivel.weather.App;

import rx.functions.Action1;

final class ThemeApplyErrorAction implements Action1<Throwable> {
  final WidgetUpdateService widgetService;
  final String packageName;

  ThemeApplyErrorAction(
      WidgetUpdateService widgetService, String packageName) {
    this.widgetService = widgetService;
    this.packageName = packageName;
  }

  @Override public final void call(final Throwable throwable) {
    App.logger.e("AppWidgetUpdateService", "error apply theme", throwable);
    widgetService.themePreferences.setCurrentThemePackageName(widgetService.service.getPackageName());
    widgetService.applyFailed = true;
    widgetService.applyTheme(widgetService.themePreferences.getLastThemePackageName(), null);
    widgetService.applying = false;
  }
}
