/*
 * Main-thread success handler for the ThemeCopyLoader pipeline started by applyTheme. It installs
 * the new renderer and records the package as current. It then reports success, or reports failure
 * when applyFailed shows this renderer is the fallback loaded by ThemeApplyErrorAction.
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

final class ThemeApplySuccessAction implements Action1<WidgetUpdater> {
  final WidgetUpdateService widgetService;
  final String packageName;

  ThemeApplySuccessAction(
      WidgetUpdateService widgetService, String packageName) {
    this.widgetService = widgetService;
    this.packageName = packageName;
  }

  @Override public final void call(WidgetUpdater renderer) {
    widgetService.renderer = renderer;
    // Stored only after the renderer was built, so a failed copy never leaves preferences pointing
    // at the new package through this path.
    widgetService.themePreferences.setCurrentThemePackageName(packageName);
    LocalBroadcastManager manager = LocalBroadcastManager.getInstance(widgetService.service);
    if (!widgetService.applyFailed) {
      manager.sendBroadcast(new Intent("com.zenvivel.weather.widget.theme.use.success"));
      ToastUtil.toast(widgetService.service, widgetService.service.getString(R.string.apply_success),
          Toast.LENGTH_SHORT);
      // Older theme directories are pruned only on a genuine success, on the io scheduler, and
      // nothing waits for that work.
      Observable.create(
          new RemoveOldThemesOnSubscribe(widgetService)).subscribeOn(Schedulers.io()).subscribe();
    } else {
      manager.sendBroadcast(new Intent("com.zenvivel.weather.widget.theme.use.failure"));
      ToastUtil.toast(widgetService.service, widgetService.service.getString(R.string.apply_error),
          Toast.LENGTH_SHORT);
      widgetService.applyFailed = false;
    }
    // Cleared last, once the renderer is set, so TimeTickReceiver resumes updates on the new
    // renderer.
    widgetService.applying = false;
  }
}
