/*
 * Reloads the local theme list whenever the theme-changed broadcast that LocalThemeFragment
 * registers for arrives.
 */
package com.zenvivel.themecenter.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ThemeChangeReceiver extends BroadcastReceiver {
    final LocalThemeFragment fragment;

    ThemeChangeReceiver(LocalThemeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        fragment.initData();
    }
}
