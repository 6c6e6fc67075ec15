/*
 * Forwards a click to FeedbackActivity.onClick. DebouncingOnClickListener drops a click that comes
 * too soon after another. Only the activity reference is used here.
 */
package com.zenvivel.weather.ui.other;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class FeedbackSecondClickListener extends DebouncingOnClickListener {
    final FeedbackActivity$$ViewBinder binder;
    final FeedbackActivity activity;

    FeedbackSecondClickListener(FeedbackActivity$$ViewBinder feedbackActivity$$ViewBinder, FeedbackActivity feedbackActivity) {
        this.binder = feedbackActivity$$ViewBinder;
        this.activity = feedbackActivity;
    }

    public final void doClick(View view) {
        this.activity.onClick(view);
    }
}
