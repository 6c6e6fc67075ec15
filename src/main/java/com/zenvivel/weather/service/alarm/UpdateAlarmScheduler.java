package com.zenvivel.weather.service.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import com.zenvivel.weather.service.background.BackgroundService;

/**
 * The one alarm that wakes AppService for the periodic weather refresh. Setting it again replaces
 * the earlier time.
 */
public class UpdateAlarmScheduler {

    private Context context;
    private AlarmManager alarmManager;

    public UpdateAlarmScheduler(Context context) {
        this.context = context;
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public void setNextUpdateAlarm(long atMillis) {
        alarmManager.set(AlarmManager.RTC_WAKEUP, atMillis, createUpdatePendingIntent());
    }

    public void cancelUpdateAlarm() {
        alarmManager.cancel(createUpdatePendingIntent());
    }

    private PendingIntent createUpdatePendingIntent() {
        return PendingIntent.getService(context, 0, BackgroundService.createUpdateIntent(context), PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
