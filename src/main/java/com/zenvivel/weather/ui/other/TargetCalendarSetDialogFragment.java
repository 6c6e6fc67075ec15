/*
 * Connects the shared target-app dialog to the calendar settings by supplying its title and
 * layout. It reads and writes the calendar on-switch and package name in SettingPreferences and
 * logs each change to StatisticsHelper. After every write it tells the host activity through
 * onCalendarSetChange.
 */
package com.zenvivel.weather.ui.other;

import android.app.Activity;

import com.zenvivel.weather.R;
import com.zenvivel.weather.StatisticsHelper;

import java.util.HashMap;
import java.util.Map;

public final class TargetCalendarSetDialogFragment extends BaseTargetSetDialogFragment {

    private CalendarSetChangeListener listener;

    interface CalendarSetChangeListener {
        void onCalendarSetChange();
    }

    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement CalendarSetChangeListener, because both update methods
        // call it without a null check.
        listener = (CalendarSetChangeListener) activity;
    }

    public final String getTitleName() {
        return getString(R.string.target_calendar);
    }

    public final int getLayoutId() {
        return R.layout.fragment_target_calendar_set_dialog;
    }

    public final boolean isEnable() {
        return SettingPreferences.getInstance(getContext()).isTargetCalendarOn();
    }

    public final String getPackageName() {
        return SettingPreferences.getInstance(getContext()).getCalendarAppPackageName();
    }

    public final void updateEnable(boolean enable) {
        StatisticsHelper.onEvent(getContext(), enable ? "new_target_calendar_on" : "new_target_calendar_off");
        SettingPreferences.getInstance(getContext()).setTargetCalendarOn(enable);
        listener.onCalendarSetChange();
    }

    public final void updatePackageName(String packageName) {
        SettingPreferences.getInstance(getContext()).setCalendarAppPackageName(packageName);
        Map<String, String> map = new HashMap<>();
        // The chosen package is sent as the "packageName" attribute of the event.
        map.put("packageName", packageName);
        StatisticsHelper.onEvent(getContext(), "new_target_calendar_package_name", map);
        listener.onCalendarSetChange();
    }
}
