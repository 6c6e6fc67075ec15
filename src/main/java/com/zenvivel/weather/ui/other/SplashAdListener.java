/*
 * Reacts to splash ad events. A shown ad is counted toward today's splash total through
 * SplashUtils and tracked. A dismissed or failed ad opens the main activity. Failures and clicks
 * are tracked as well.
 */
package com.zenvivel.weather.ui.other;

import api.compass.API_BdAd;

import com.zenvivel.weather.App;

final class SplashAdListener implements API_BdAd.SplashListener {

    final SplashActivity activity;

    SplashAdListener(SplashActivity splashActivity) {
        activity = splashActivity;
    }

    public final void onAdDismissed() {
        activity.openMainActivity();
    }

    public final void onAdFailed(String code) {
        App.tracker.capture("gdt_pull_splash_failed");
        activity.openMainActivity();
    }

    public final void onAdPresent() {
        SplashUtils.setSplashCountToday(activity);
        App.tracker.capture("gdt_pull_splash_succeed");
    }

    public final void onAdClick() {
        App.tracker.capture("gdt_splash_clicked");
    }
}
