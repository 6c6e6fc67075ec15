/*
 * Runs on the main thread after PresetThemeLoader emits, and finishes a preset apply started by
 * WidgetUpdateService.applyPresetTheme. It installs the renderer into the shared service fields
 * and stores the theme package in preferences. ThemeApplyErrorAction sets the applyFailed flag
 * before it falls back to the previous theme, and that flag decides whether the user is told of
 * success or failure.
 */
package com.zenvivel.weather.theme_widget;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.zenvivel.weather.R;
import com.zenvivel.weather.util.ToastUtil;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Main-thread handler for a built preset renderer. It installs the renderer, records preset 1 as
 * "com.zenvivel.weathertwo" and any other index as the app's own package, then reports the result.
 */
final class PresetThemeApplyAction implements Action1<WidgetUpdater> {
  final WidgetUpdateService widgetService;
  final int presetIndex;

  PresetThemeApplyAction(
      WidgetUpdateService widgetService, int presetIndex) {
    this.widgetService = widgetService;
    this.presetIndex = presetIndex;
  }

  @Override public final void call(final WidgetUpdater renderer) {
    // Cleared first so that TimeTickReceiver resumes time updates once the renderer below is in
    // place.
    widgetService.applying = false;
    String packageName = widgetService.service.getPackageName();
    packageName = 1 == presetIndex ? "com.zenvivel.weathertwo" : packageName;
    widgetService.renderer = renderer;
    widgetService.themePreferences.setCurrentThemePackageName(packageName);
    LocalBroadcastManager manager = LocalBroadcastManager.getInstance(widgetService.service);
    if (!widgetService.applyFailed) {
      manager.sendBroadcast(new Intent("com.zenvivel.weather.widget.theme.use.success"));
      ToastUtil.toast(widgetService.service,
          widgetService.service.getString(R.string.apply_success), Toast.LENGTH_SHORT);
      // Older theme directories are pruned only on a real success, on the io scheduler, and
      // nothing waits for that work.
      Observable.create(
          new RemoveOldThemesOnSubscribe(widgetService)).subscribeOn(Schedulers.io()).subscribe();
    } else {
      manager.sendBroadcast(new Intent("com.zenvivel.weather.widget.theme.use.failure"));
      ToastUtil.toast(widgetService.service, widgetService.service.getString(R.string.apply_error),
          Toast.LENGTH_SHORT);
      // When this branch runs, the preset was the fallback after a failed theme apply; resetting
      // the flag lets the next apply report normally.
      widgetService.applyFailed = false;
    }
  }
}
