/*
 * Drives the app's home screen weather widgets from inside a host Service, and holds the current
 * renderer and the flags that the loaders and actions in this package read and write.
 * onServiceStart handles apply-theme and other intents. applyTheme and reloadRenderer pick a
 * preset or a theme package and build its renderer on the io scheduler, and a result action
 * installs it on the main thread. Time ticks and EventBus events then ask the current renderer to
 * redraw. onServiceCreate must run before any start request, because it creates the ThemeInstaller
 * and the location store that those paths use.
 */
package com.zenvivel.weather.theme_widget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.zenvivel.weather.App;
import com.zenvivel.weather.R;
import com.zenvivel.weather.api.location.ILocationStore;
import com.zenvivel.weather.event.MainLocationChangeEvent;
import com.zenvivel.weather.event.MainLocationWeatherUpdateEvent;
import com.zenvivel.weather.event.TemperatureUnitChangeEvent;
import com.zenvivel.weather.event.WidgetTargetChangeEvent;
import com.zenvivel.weather.util.ToastUtil;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

final public class WidgetUpdateService {
  /**
   * Registered in onServiceCreate and unregistered in onServiceDestroy, so those two calls must be
   * paired.
   */
  private TimeTickReceiver timeTickReceiver = new TimeTickReceiver();

  private ILocationStore mLocationStore;

  Service service;
  /**
   * Written on the main thread by the result actions and read from background EventBus threads and
   * the tick receiver; it is volatile, and each reader copies it into a local before use.
   */
  volatile WidgetUpdater renderer;
  /**
   * True while a renderer load is in flight; it suppresses time updates and stops reloadRenderer
   * from starting a second load.
   */
  volatile boolean applying;
  ThemeConfigStore themePreferences;
  ThemeInstaller themeResources;
  /**
   * Set by ThemeApplyErrorAction so that the next success handler reports failure for the fallback
   * theme; that handler then resets it.
   */
  boolean applyFailed;

  public WidgetUpdateService(
      Service service) {
    this.service = service;
    themePreferences = ThemeConfigStore.getInstance(service);
  }

  public static Intent createApplyThemeIntent(final Context context, final String packageName,
      final String apkPath) {
    // The intent is limited to this app's package; onServiceStart reads both extras back and
    // reports a null package name as an apply error.
    Intent intent = new Intent("weather_action_apply_theme");
    intent.setPackage(context.getPackageName());
    intent.putExtra("KEY_PACKAGE_NAME", packageName);
    intent.putExtra("KEY_APK_PATH", apkPath);
    return intent;
  }

  public static Intent createExpandNotificationBarIntent(Context context) {
    Intent intent = new Intent("weather.action.expand_notification_panel");
    intent.setPackage(context.getPackageName());
    return intent;
  }

  public final void onServiceCreate() {
    IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
    filter.addAction(Intent.ACTION_TIME_CHANGED);
    filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
    service.registerReceiver(timeTickReceiver, filter);

    // EventBus delivers the onEventBackgroundThread methods below off the main thread.
    EventBus.getDefault().register(this);
    themeResources = new ThemeInstaller(service);
    mLocationStore=App.getInstance().getILocationStore();
  }

  public final void onServiceDestroy() {
    service.unregisterReceiver(timeTickReceiver);
    EventBus.getDefault().unregister(this);
  }

  public final void onEventBackgroundThread(TemperatureUnitChangeEvent event) {
    App.logger.d("AppWidgetUpdateService", "temperatureUnitChange");
    WidgetUpdater current = renderer;
    if (current != null) {
      current.onRedrawAll();
    }
  }

  public final void onEventBackgroundThread(WidgetTargetChangeEvent event) {
    App.logger.d("AppWidgetUpdateService", "widgetTargetChange");
    WidgetUpdater current = renderer;
    if (current != null) {
      current.onResetTarget();
    }
  }

  public final void onEventBackgroundThread(MainLocationWeatherUpdateEvent event) {
    App.logger.d("AppWidgetUpdateService", "mainLocationWeatherUpdate");
    WidgetUpdater current = renderer;
    if (current != null) {
      // When weather arrives for the main location, a no-location placeholder is discarded and the
      // real theme is loaded instead of redrawn.
      if (current instanceof NoLocationWidget) {
        renderer = null;
        reloadRenderer();
      } else {
        current.onRedrawAll();
      }
    }
  }

  public final void onEventBackgroundThread(MainLocationChangeEvent event) {
    App.logger.d("AppWidgetUpdateService", "mainLocationChange");
    WidgetUpdater current = renderer;
    if (current != null) {
      current.onRedrawAll();
    }
  }

  public final boolean onServiceStart(final Intent intent, final int flags, final int startId) {
    // With no placed widgets, the request is ignored and false is returned, so no theme work
    // happens.
    int[] ids = AppWidgetManager.getInstance(service)
        .getAppWidgetIds(new ComponentName(service, WeatherAppWidgetProvider.class));
    if (ids.length == 0) {
      App.logger.d("AppWidgetUpdateService", "No widgets, quit!");
      return false;
    }

    if (intent != null) {
      if ("weather_action_redeem".equals(intent.getAction())) {
        App.logger.d("AppWidgetUpdateService", "REDEEM !");
        // Rebuilds only when no renderer exists and no load is running, then returns early.
        reloadRenderer();
        return true;
      } else if ("weather.action.expand_notification_panel".equals(intent.getAction())) {
        ToastUtil.expandNotificationPanel(service);
        App.logger.d("AppWidgetUpdateService", "ACTION_EXPAND_NOTIFICATION_PANEL");
        App.logger.d("AppWidgetUpdateService", "widget click notification");
      } else if ("weather_action_apply_theme".equals(intent.getAction())) {
        String packageName = intent.getStringExtra("KEY_PACKAGE_NAME");
        App.logger.d("AppWidgetUpdateService", "ACTION_APPLY_THEME " + packageName);
        String apkPath = intent.getStringExtra("KEY_APK_PATH");
        if (packageName == null) {
          ToastUtil.toast(service, service.getString(R.string.apply_error), Toast.LENGTH_SHORT);
          LocalBroadcastManager.getInstance(service)
              .sendBroadcast(new Intent("com.zenvivel.weather.widget.theme.use.failure"));
          return true;
        }
        applyTheme(packageName, apkPath);
      }
    } else {
      // A null intent reloads the saved theme.
      App.logger.d("AppWidgetUpdateService", "intent == null reload!");
      reloadRenderer();
    }
    return true;
  }

  private boolean handleNoLocation() {
    // Installs a placeholder renderer when no locations are saved; callers stop at that point, so
    // no theme is loaded.
    if(mLocationStore.getLocations().size() == 0) {
      renderer = new NoLocationWidget(service);
      renderer.onCreate();
      App.logger.st(service, "handle no location");
      return true;
    }
    return false;
  }

  final void applyTheme(@NonNull final String packageName, @Nullable final String apkPath) {
    if (handleNoLocation()) {
      return;
    }
    // Records the fallback for ThemeApplyErrorAction: with current A, applying B makes A the last
    // theme, while reapplying B when B is current makes the app's own package the last theme.
    String curPackageName = themePreferences.getCurrentThemePackageName();
    if (curPackageName.equals(packageName)) {
      themePreferences.setLastThemePackageName(service.getPackageName());
    } else {
      themePreferences.setLastThemePackageName(curPackageName);
    }
    // The two preset package names map to built-in indices 0 and 1 and skip resource copying.
    if (packageName.equals("com.zenvivel.weather")) {
      applyPresetTheme(0);
    } else if (packageName.equals("com.zenvivel.weathertwo")) {
      applyPresetTheme(1);
    } else {
      // Set before subscribing, so ticks and reloads are suppressed until a result action clears
      // it.
      applying = true;
      Observable.create(new ThemeCopyLoader(this, apkPath, packageName))
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new ThemeApplySuccessAction(this, packageName),
              new ThemeApplyErrorAction(this, packageName));
    }
  }

  final class TimeTickReceiver extends BroadcastReceiver {

    @Override public final void onReceive(final Context context, final Intent intent) {
      App.logger.st(context, intent.getAction());
      WidgetUpdater current = renderer;
      // Ticks are skipped while a new renderer is loading.
      if (!applying && current != null) {
        current.onUpdateTime();
      }
    }
  }

  final void applyPresetTheme(final int index) {
    applying = true;
    Observable.create(new PresetThemeLoader(this, index))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new PresetThemeApplyAction(this, index));
  }

  /**
   * Loads only when no renderer exists and no load is in flight, so repeated starts do not
   * rebuild a live one. A failed
   * load falls back to preset 0.
   */
  private synchronized void reloadRenderer() {
    // The synchronized method plus this check stops concurrent background events from starting two
    // loads.
    if (renderer == null && !applying) {
      String packageName = themePreferences.getCurrentThemePackageName();
      if(handleNoLocation()) {
        return;
      }
      if (packageName.equals("com.zenvivel.weather")) {
        applyPresetTheme(0);
      } else if (packageName.equals("com.zenvivel.weathertwo")) {
        applyPresetTheme(1);
      } else {
        applying = true;
        Observable.create(new CurrentThemeLoader(this, packageName))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new RendererSetAction(this),
                new ThemeLoadErrorAction(this));
      }
    }
  }
}
