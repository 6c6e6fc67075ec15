/*
 * Installs a theme's resources and builds its renderer, on the io thread that applyTheme chooses.
 * A null apkPath copies resources from the installed package; otherwise they come from the apk
 * file. The renderer is created and a resource record is added before the renderer is emitted. On
 * LoadResourceException, the theme directory and its record are removed before onError, so no
 * half-installed theme is left behind.
 */
package com.zenvivel.weather.theme_widget;

import com.zenvivel.weather.App;
import com.zenvivel.weather.theme_widget.db.ThemeResourceRecordHelper;

import rx.Observable;
import rx.Subscriber;

final class ThemeCopyLoader implements Observable.OnSubscribe<WidgetUpdater> {
  final WidgetUpdateService widgetService;
  final String apkPath;
  final String packageName;

  ThemeCopyLoader(
      WidgetUpdateService widgetService, String apkPath, String packageName) {
    this.widgetService = widgetService;
    this.apkPath = apkPath;
    this.packageName = packageName;
  }

  @Override public final void call(final Subscriber<? super WidgetUpdater> subscriber) {
    try {
      if (apkPath == null) {
        App.logger.d("AppWidgetUpdateService", "copy theme resource from package");
        widgetService.themeResources.installFromPackage(packageName);
      } else {
        App.logger.d("AppWidgetUpdateService", "copy theme resource from apk");
        widgetService.themeResources.installFromZip(packageName, apkPath);
      }
      WidgetUpdater renderer = new WeatherWidgetRenderer(packageName, widgetService.service);
      renderer.onCreate();
      ThemeResourceRecordHelper.addRecord(packageName);
      subscriber.onNext(renderer);
      subscriber.onCompleted();
    } catch (LoadResourceException e) {
      widgetService.themeResources.removeThemeDir(packageName);
      ThemeResourceRecordHelper.deleteRecord(packageName);
      subscriber.onError(e);
    }
  }
}
