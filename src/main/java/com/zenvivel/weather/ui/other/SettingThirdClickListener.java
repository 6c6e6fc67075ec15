/*
 * Forwards a click to SettingActivity.onClick. DebouncingOnClickListener drops a click that comes
 * too soon after another. Only the activity reference is used here.
 */
package com.zenvivel.weather.ui.other;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class SettingThirdClickListener extends DebouncingOnClickListener {
    final SettingActivity$$ViewBinder binder;
    final SettingActivity activity;

    SettingThirdClickListener(SettingActivity$$ViewBinder settingActivity$$ViewBinder, SettingActivity settingActivity) {
        this.binder = settingActivity$$ViewBinder;
        this.activity = settingActivity;
    }

    public final void doClick(View view) {
        this.activity.onClick(view);
    }
}
