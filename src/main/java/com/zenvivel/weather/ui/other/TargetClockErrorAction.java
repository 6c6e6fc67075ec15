/*
 * On an error, clears the saved clock package name and shows the unset text as the clock row's
 * subtitle, so the setting no longer points at an app.
 */
package com.zenvivel.weather.ui.other;

import com.zenvivel.weather.R;

import rx.functions.Action1;

final class TargetClockErrorAction implements Action1<Throwable> {
    final SettingActivity activity;

    TargetClockErrorAction(SettingActivity settingActivity) {
        activity = settingActivity;
    }

    public final void call(Throwable throwable) {
        activity.settings.setClockAppPackageName(null);
        activity.mTargetClock.setSubtitle(activity.getString(R.string.unset));
    }
}
