package com.zenvivel.weather.ui.main;

import android.view.View;

import com.dt.idobox.SSPelf;

/**
 * The ad dialog's "more" button opens the app box.
 */
final class DialogCallback implements View.OnClickListener {
    final MainActivity activity;

    DialogCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        SSPelf.getInstance(activity).jump2BoxActivity(0);
    }
}
