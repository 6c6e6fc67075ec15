/*
 * Shows the given calendar app label as the subtitle of the activity's target calendar row.
 */
package com.zenvivel.weather.ui.other;

import rx.functions.Action1;

final class TargetCalendarTitleAction implements Action1<String> {
    final SettingActivity activity;

    TargetCalendarTitleAction(SettingActivity settingActivity) {
        activity = settingActivity;
    }

    public final void call(String label) {
        activity.mTargetCalendar.setSubtitle(label);
    }
}
