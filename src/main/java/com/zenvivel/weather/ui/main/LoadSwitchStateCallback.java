package com.zenvivel.weather.ui.main;

import android.view.View;

import com.dt.idobox.mgr.ADSwitchManager;

/**
 * Once the ad switches are known, the toolbox icon shows (and shakes) only when the toolbox
 * switch ("gjx") is on.
 */
final class LoadSwitchStateCallback implements ADSwitchManager.Listener {
    final MainActivity activity;

    LoadSwitchStateCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSucess() {
        showToolbox();
    }

    @Override
    public final void onFailure() {
        showToolbox();
    }

    private void showToolbox() {
        if (ADSwitchManager.getSwitchStatus(ADSwitchManager.GJX, activity)) {
            activity.img_iBox.setVisibility(View.VISIBLE);
            activity.shakeView(activity.img_iBox);
        } else {
            activity.img_iBox.setVisibility(View.GONE);
        }
    }
}
