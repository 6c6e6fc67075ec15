/*
 * Android service that hosts three helpers, for notification, background work and widget updates,
 * and forwards its lifecycle to each in a fixed order. onCreate builds them with the shared
 * settings and calls their create hooks. onStartCommand passes every start intent to all three and
 * asks to stop when none reports work to keep. onDestroy calls their destroy hooks. Binding is not
 * offered: onBind returns null.
 */
package com.zenvivel.weather.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.zenvivel.weather.App;
import com.zenvivel.weather.service.background.BackgroundService;
import com.zenvivel.weather.service.notification.WeatherNotificationService;
import com.zenvivel.weather.theme_widget.WidgetUpdateService;
import com.zenvivel.weather.ui.other.SettingPreferences;

/**
 * APP后台服务
 */
public class AppService extends Service {
    private WeatherNotificationService notificationService;
    private BackgroundService backgroundService;
    private WidgetUpdateService themeWidgetService;

    /**
     * Builds an intent limited to this app's package with the redeem action; onStartCommand logs
     * it, and the notification helper treats it as a refresh request.
     */
    public static Intent createRedeemIntent(Context context){
        Intent intent = new Intent("weather_action_redeem");
        intent.setPackage(context.getPackageName());
        return intent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        App.logger.lt(getApplicationContext(), "I'm running");
        SettingPreferences settings = SettingPreferences.getInstance(this);
        notificationService = new WeatherNotificationService(this, settings);
        backgroundService = new BackgroundService(this);
        themeWidgetService = new WidgetUpdateService(this);
        notificationService.onServiceCreate();
        backgroundService.onServiceCreate();
        themeWidgetService.onServiceCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        notificationService.onServiceDestroy();
        backgroundService.onServiceDestroy();
        themeWidgetService.onServiceDestroy();
    }

    @Override
    public int onStartCommand(Intent in, int flags, int startid) {
        // A sticky restart can deliver a null intent, so the action is read only after this check;
        // the helpers still receive the null.
        if(in != null){
            if("weather_action_redeem".equals(in.getAction())){
                App.logger.lt(getApplicationContext(), "redeem");
            }
        }

        boolean result = false;
        // The |= operator does not short-circuit, so every helper sees the intent even after an
        // earlier one returned true.
        result |= notificationService.onServiceStart(in, flags, startid);
        result |= backgroundService.onServiceStart(in, flags, startid);
        result |= themeWidgetService.onServiceStart(in, flags, startid);

        // stopSelf is requested when no helper wants to keep running, yet START_STICKY is still
        // returned.
        if(!result){
            stopSelf();
        }
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
