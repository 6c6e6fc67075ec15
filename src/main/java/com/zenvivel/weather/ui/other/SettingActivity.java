/*
 * Settings screen. It shows the current value of each stored preference as a subtitle and lets the
 * user change it through dialogs. onCreate binds the views, takes the SettingPreferences
 * singleton, builds the option labels, fills each subtitle and shows a first-time hint overlay.
 * Clicks open either a target-set dialog or an OptionDialogFragment. Those dialogs call back into
 * this activity through the listener interfaces it implements. Each callback persists the choice,
 * refreshes the matching subtitle, and then reschedules the update alarm, restarts the
 * notification service or posts an EventBus event so other components react. The clock and
 * calendar app labels are resolved off the main thread with RxJava, and the result is applied back
 * on the main thread.
 */
package com.zenvivel.weather.ui.other;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvivel.weather.App;
import com.zenvivel.weather.CoverPrefs;
import com.zenvivel.weather.R;
import com.zenvivel.weather.StatisticsHelper;
import com.zenvivel.weather.event.TemperatureUnitChangeEvent;
import com.zenvivel.weather.event.WidgetTargetChangeEvent;
import com.zenvivel.weather.service.alarm.UpdateAlarmScheduler;
import com.zenvivel.weather.service.notification.WeatherNotificationService;
import com.zenvivel.weather.ui.BaseToolbarActivity;
import com.zenvivel.weather.util.AppUtils;
import com.zenvivel.weather.widget.GeneralCover;
import com.zenvivel.weather.widget.SettingItemIntoView;
import com.zenvivel.weather.widget.SettingItemToggleView;

import de.greenrobot.event.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends BaseToolbarActivity implements View.OnClickListener,
        TargetClockSetDialogFragment.ClockSetChangeListener,
        OptionDialogFragment.OptionClickListener,
        TargetCalendarSetDialogFragment.CalendarSetChangeListener,
        SettingItemToggleView.OnToggleCheckedListener {

    /**
     * Option type ids. Each one is passed to OptionDialogFragment and returned in onOptionClicked
     * to choose the switch case. As constant-initialised finals they can be used as case labels.
     */
    final private int intervalOptionType = 0;
    final private int notificationOptionType = 1;
    final private int temperatureOptionType = 2;
    /**
     * Update intervals in hours, indexed by the position chosen in the dialog; -1 means manual
     * updates only. For example, position 2 stores 12, and position 4 stores -1 and cancels the
     * alarm.
     */
    final private int[] updateIntervalValues = {3, 6, 12, 24, -1};
    /**
     * Map a dialog position to the stored value. Their order must match the string arrays used for
     * the labels, because the same position indexes both.
     */
    final private int[] notificationTypeValues = {0,1,2};
    final private int[] temperatureUnitValues = {0,1};
    /**
     * Filled in onCreate and passed to the option dialogs. Entry i describes value i of the
     * matching values array.
     */
    private String[] intervalLabels;
    private String[] notificationTypeLabels;
    private String[] temperatureUnitLabels;
    @Bind(R.id.target_calendar) SettingItemIntoView mTargetCalendar;
    @Bind(R.id.target_clock) SettingItemIntoView mTargetClock;
    @Bind(R.id.update_interval) SettingItemIntoView mUpdateInterval;
    @Bind(R.id.wifi_update) SettingItemToggleView mOnlyWifiUpdate;
    @Bind(R.id.notification_icon) SettingItemIntoView mNotificationType;
    @Bind(R.id.temperature_unit) SettingItemIntoView mTemperatureUnit;

    /**
     * Shared preferences singleton. It is set in onCreate before any subtitle method reads it.
     */
    SettingPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Must come before any use of the @Bind fields below, because they are null until binding.
        ButterKnife.bind(this);
        settings = SettingPreferences.getInstance(this);
        mOnlyWifiUpdate.setOnCheckChangeListener(this);
        intervalLabels = new String[updateIntervalValues.length];
        // Every entry except the last is an hour value formatted with num_hour. The last slot
        // holds -1 and gets the manual label instead. With {3, 6, 12, 24, -1}, that gives four
        // hour labels followed by the manual label.
        for (int i = 0; i < updateIntervalValues.length - 1; i++) {
            intervalLabels[i] = getString(R.string.num_hour, updateIntervalValues[i]);
        }
        intervalLabels[updateIntervalValues.length - 1] = getString(R.string.manual);
        notificationTypeLabels = this.getResources().getStringArray(R.array.notication_types);
        temperatureUnitLabels = this.getResources().getStringArray(R.array.temperature_unit_arr);
        initToolbar();
        updateTargetCalendarSubtitle();
        updateIntervalSubtitle();
        updateWifiToggle();
        updateNotificationTypeSubtitle();
        updateTemperatureUnitSubtitle();
        // Shows the hint overlay only once. The flag is written as soon as the cover is shown, so
        // later launches skip this block even if the cover is never dismissed.
        if(!CoverPrefs.getInstance(this).isHasShowSettingCover()) {
            GeneralCover cover = (GeneralCover) findViewById(R.id.cover);
            cover.setImageMarginTopLeft(R.drawable.ic_hand_point, 69.0F, 66.0F);
            cover.setTipMarginTopLeft(getString(R.string.setting_cover_tip), 72.0F, 112.0F);
            cover.setTextSizeColor(18.0F, 0xffffffff);
            cover.setBackgroundColor(Color.parseColor("#99000000"));
            cover.setVisibility(View.VISIBLE);
            CoverPrefs.getInstance(this).setHasShowSettingCover(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are reported in pairs. Both use the class's simple name as the page
        // name.
        App.analytics.pageResume(this, getClass().getSimpleName());
        App.analytics.sessionResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        App.analytics.pagePause(this, getClass().getSimpleName());
        App.analytics.sessionPause(this);
    }

    /**
     * Sets the clock entry's subtitle. When the target is disabled it shows un_enable. Otherwise
     * the stored package's label is resolved asynchronously and handed to TargetClockTitleAction,
     * or to TargetClockErrorAction on failure. A null package name shows unset. onClockSetChange
     * also calls this method to refresh after the dialog changes the setting.
     */
    private void initToolbar() {
        if (!settings.isTargetClockOn()) {
            mTargetClock.setSubtitle(getString(R.string.un_enable));
        }
        else {
            String packageName = settings.getClockAppPackageName();
            if (packageName != null) {
                Observable.OnSubscribe<String> loader
                        = new ClockAppLabelLoader(this);
                // The PackageManager lookup runs on the io scheduler so it does not block the UI.
                // observeOn brings the result back to the main thread before any view is touched.
                Observable.create(loader)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new TargetClockTitleAction(this)
                                ,new TargetClockErrorAction(this));
            }
            else
                mTargetClock.setSubtitle(getString(R.string.unset));
        }
    }

    /**
     * Same flow as the clock entry, for the calendar. CalendarAppLabelLoader reads the package
     * name from settings itself, so the null check here only decides whether the lookup is
     * started.
     */
    private void updateTargetCalendarSubtitle() {
        if (!settings.isTargetCalendarOn()) {
            mTargetCalendar.setSubtitle(getString(R.string.un_enable));
        }
        else {
            String packageName = settings.getCalendarAppPackageName();
            if (packageName != null) {
                Observable.OnSubscribe<String> loader
                        = new CalendarAppLabelLoader(this);
                Observable.create(loader)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new TargetCalendarTitleAction(this)
                                ,new TargetCalendarErrorAction(this));
            }
            else
                mTargetCalendar.setSubtitle(getString(R.string.unset));
        }
    }

    private void updateIntervalSubtitle() {
        int interval = settings.getUpdateInterval();
        // -1 is the manual sentinel stored when the last interval option is picked. Any other
        // value is shown as a number of hours; a stored 6, for example, is shown through num_hour
        // with 6.
        if (interval == -1) {
            mUpdateInterval.setSubtitle(getString(R.string.manual));
        } else {
            mUpdateInterval.setSubtitle(getString(R.string.num_hour, interval));
        }
    }

    private void updateWifiToggle() {
        boolean checked = settings.isOnlyWIfiUpdate();
        mOnlyWifiUpdate.setChecked(checked);
    }

    private void updateNotificationTypeSubtitle() {
        int value = settings.getNotificationType();
        // The stored type is used directly as an index into the label array. The default of 1
        // therefore shows the second label.
        String[] strings = this.getResources().getStringArray(R.array.notication_types);
        mNotificationType.setSubtitle(strings[value]);
    }

    private void updateTemperatureUnitSubtitle() {
        String[] strings = this.getResources().getStringArray(R.array.temperature_unit_arr);
        // Same pattern: the stored unit, 0 by default, indexes temperature_unit_arr.
        mTemperatureUnit.setSubtitle(strings[settings.getTemperatureUnitType()]);
    }

    /**
     * Chooses the dialog by comparing the clicked view with the bound fields. Each
     * OptionDialogFragment gets its option type, so onOptionClicked can tell which list the
     * selection came from.
     */
    @OnClick({R.id.target_clock, R.id.target_calendar, R.id.update_interval, R.id.notification_icon, R.id.temperature_unit})
    @Override
    public void onClick(View v) {
        if (v == mTargetClock) {
            TargetClockSetDialogFragment df = new TargetClockSetDialogFragment();
            df.show(getSupportFragmentManager(), "mTargetClock");
        }
        else if (v == mTargetCalendar) {
            TargetCalendarSetDialogFragment df = new TargetCalendarSetDialogFragment();
            df.show(getSupportFragmentManager(), "mTargetClock");
        }
        else if (v == mUpdateInterval) {
            OptionDialogFragment df = OptionDialogFragment.getInstance(intervalOptionType, intervalLabels);
            df.show(getSupportFragmentManager(), "mUpdateInterval");
        } else if (v == mNotificationType) {
            OptionDialogFragment df = OptionDialogFragment.getInstance(notificationOptionType, notificationTypeLabels);
            df.show(getSupportFragmentManager(), "mNotificationType");
        }
        else if (v == mTemperatureUnit) {
            OptionDialogFragment df = OptionDialogFragment.getInstance(temperatureOptionType, temperatureUnitLabels);
            df.show(getSupportFragmentManager(), "mTemperatureUnit");
        }
    }

    @Override
    public void onCheckedChanged(SettingItemToggleView view, boolean checked) {
        // Persists the new state, records it as an on/off statistics event, then reads it back
        // from settings so the toggle shows what was stored.
        if (view == mOnlyWifiUpdate) {
            settings.setOnlyWifiUpdate(checked);
            Map<String,String> value = new HashMap<String,String>();
            value.put("value", checked ? "on" : "off");
            StatisticsHelper.onEvent(this, "new_wifi_update", value);
            updateWifiToggle();
        }
    }

    @Override
    public void onOptionClicked(int optionType, int position) {
        Map<String,String> value = new HashMap<String,String>();
        switch (optionType) {
            case intervalOptionType: {
                value.put("value", String.valueOf(updateIntervalValues[position]));
                StatisticsHelper.onEvent(this, "new_update_interval", value);
                settings.setUpdateInterval(updateIntervalValues[position]);
                updateIntervalSubtitle();
                // Any interval other than -1 schedules the next update at the current time plus
                // that many hours, converted to milliseconds by AppUtils. Choosing manual cancels
                // the pending alarm instead.
                UpdateAlarmScheduler scheduler = new UpdateAlarmScheduler(getApplicationContext());
                if(-1 == updateIntervalValues[position]) {
                    scheduler.cancelUpdateAlarm();
                    App.logger.d("WEATHER_ALARM_SERVICE_DDDD", "取消!");
                } else {
                    scheduler.setNextUpdateAlarm(AppUtils.getTimeMillisOfHour(updateIntervalValues[position])
                            + System.currentTimeMillis());
                    App.logger.d("WEATHER_ALARM_SERVICE_DDDD", "设定下一次");
                }
                break;
            }
            case notificationOptionType:
                value.put("value", String.valueOf(notificationTypeValues[position]));
                StatisticsHelper.onEvent(this, "new_notification_type", value);
                settings.setNotificationType(notificationTypeValues[position]);
                updateNotificationTypeSubtitle();
                // Restarts the notification service with an intent that tells it the icon type
                // changed, so the new setting takes effect without waiting for the next update.
                startService(WeatherNotificationService.createNotificationIconChangeIntent(this));
                break;
            case temperatureOptionType:
                value.put("value", String.valueOf(temperatureUnitValues[position]));
                StatisticsHelper.onEvent(this, "new_temperature_unit", value);
                settings.setTemperatureUnitType(temperatureUnitValues[position]);
                updateTemperatureUnitSubtitle();
                // The unit is saved before the event is posted, so subscribers read the new unit
                // when they refresh.
                EventBus.getDefault().post(new TemperatureUnitChangeEvent());
                break;
        }
    }

    @Override
    public void onCalendarSetChange() {
        updateTargetCalendarSubtitle();
        EventBus.getDefault().post(new WidgetTargetChangeEvent());
    }

    @Override
    public void onClockSetChange() {
        initToolbar();
        EventBus.getDefault().post(new WidgetTargetChangeEvent());
    }
}
