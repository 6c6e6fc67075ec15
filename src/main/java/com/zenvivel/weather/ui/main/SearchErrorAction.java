package com.zenvivel.weather.ui.main;

import rx.functions.Action1;

/**
 * The city lookup for the located coordinates failed: reported like any locating failure.
 */
final class SearchErrorAction implements Action1<Throwable> {
    final MainActivity activity;

    SearchErrorAction(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Throwable throwable) {
        activity.onLocatingError(throwable);
    }
}
