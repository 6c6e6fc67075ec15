package com.zenvivel.weather.ui.main;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Passes the drawer's moves to the toolbar's drawer toggle so its icon follows the drawer.
 */
final class DrawerStateListener implements DrawerLayout.DrawerListener {
    final MainActivity activity;

    DrawerStateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDrawerSlide(View drawerView, float slideOffset) {
        activity.drawerToggle.onDrawerSlide(drawerView, slideOffset);
    }

    @Override
    public final void onDrawerOpened(View drawerView) {
        activity.drawerToggle.onDrawerOpened(drawerView);
    }

    @Override
    public final void onDrawerClosed(View drawerView) {
        activity.drawerToggle.onDrawerClosed(drawerView);
    }

    @Override
    public final void onDrawerStateChanged(int newState) {
        activity.drawerToggle.onDrawerStateChanged(newState);
    }
}
