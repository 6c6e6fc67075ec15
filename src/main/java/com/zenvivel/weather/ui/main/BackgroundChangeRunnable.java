package com.zenvivel.weather.ui.main;

/**
 * Switches the weather animation to the code whose background was just set.
 */
final class BackgroundChangeRunnable implements Runnable {
    final MainActivity activity;

    BackgroundChangeRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.mAnimView.setWeatherCode(activity.weatherCode);
    }
}
