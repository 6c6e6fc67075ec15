package com.zenvivel.weather.ui.main;

import com.zenvivel.weather.App;

import rx.functions.Action1;

/**
 * The capture failed: the screen goes back to normal and nothing is shared.
 */
final class ShareErrorAction implements Action1<Throwable> {
    final MainActivity activity;
    final ShareCallback callback;

    ShareErrorAction(MainActivity activity, ShareCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void call(Throwable throwable) {
        App.logger.e("share", "capture error", throwable);
        activity.restoreAfterShare();
        callback.onShareDone();
    }
}
