/*
 * Reloads the local list after any apply attempt; on success it also posts ThemeChangedEvent,
 * which WebThemeFragment answers by pushing status to its page.
 */
package com.zenvivel.themecenter.ui;

import com.zenvivel.themecenter.events.ThemeChangedEvent;
import com.zenvivel.themecenter.loader.ThemeApplyHelper;

final class ThemeApplyCallback implements ThemeApplyHelper.ApplyCallback{
    final LocalThemeFragment fragment;

    ThemeApplyCallback(LocalThemeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess() {
        fragment.initData();
        de.greenrobot.event.EventBus.getDefault().post(new ThemeChangedEvent());
    }

    @Override
    public final void onFailure() {
        fragment.initData();
    }
}
