package com.zenvivel.weather.ui.main;

import rx.functions.Action1;

/**
 * The picture is ready: the screen goes back to normal and the share dialog shows it.
 */
final class ShareSuccessAction implements Action1<String> {
    final MainActivity activity;
    final ShareCallback callback;

    ShareSuccessAction(MainActivity activity, ShareCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void call(String path) {
        activity.restoreAfterShare();
        callback.onShareDone();
        ShareFragmentDialog.getInstance(path).show(activity.getSupportFragmentManager(), "share");
    }
}
