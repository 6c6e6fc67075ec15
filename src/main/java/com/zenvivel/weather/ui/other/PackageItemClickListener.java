/*
 * When the tile is clicked, reports the bound app's package name to the adapter's package click
 * listener, which must already be set.
 */
package com.zenvivel.weather.ui.other;

import android.view.View;

final class PackageItemClickListener implements View.OnClickListener {
    final AppGroupAdapter adapter;
    final AppInfo app;

    PackageItemClickListener(AppGroupAdapter appGroupAdapter, AppInfo app) {
        this.adapter = appGroupAdapter;
        this.app = app;
    }

    public final void onClick(View v) {
        this.adapter.packageClickListener.onPackageClicked(this.app.packageName);
    }
}
