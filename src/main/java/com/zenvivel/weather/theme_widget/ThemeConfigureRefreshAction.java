/*
 * Calls ThemeConfigureActivity.onDataLoaded for each emitted value and ignores the value, which is
 * always null for Void.
 */
package com.zenvivel.weather.theme_widget;

import rx.functions.Action1;

final class ThemeConfigureRefreshAction implements Action1<Void> {
    final ThemeConfigureActivity activity;

    ThemeConfigureRefreshAction(ThemeConfigureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Void x) {
        activity.onDataLoaded();
    }
}
