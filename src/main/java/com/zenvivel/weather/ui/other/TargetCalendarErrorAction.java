/*
 * On an error, clears the saved calendar package name and shows the unset text as the subtitle of
 * the calendar row.
 */
package com.zenvivel.weather.ui.other;

import com.zenvivel.weather.R;

import rx.functions.Action1;

final class TargetCalendarErrorAction implements Action1<Throwable> {
    final SettingActivity activity;

    TargetCalendarErrorAction(SettingActivity settingActivity) {
        activity = settingActivity;
    }

    public final void call(Throwable throwable) {
        activity.settings.setCalendarAppPackageName(null);
        activity.mTargetCalendar.setSubtitle(activity.getString(R.string.unset));
    }
}
