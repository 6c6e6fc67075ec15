/*
 * Shows the given clock app label as the subtitle of the activity's target clock row.
 */
package com.zenvivel.weather.ui.other;

import rx.functions.Action1;

final class TargetClockTitleAction implements Action1<String> {
    final SettingActivity activity;

    TargetClockTitleAction(SettingActivity settingActivity) {
        activity = settingActivity;
    }

    public final void call(String label) {
        activity.mTargetClock.setSubtitle(label);
    }
}
