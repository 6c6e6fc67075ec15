/*
 * Finishes the picker activity with result code -1 (Activity.RESULT_OK) and puts the picked
 * package name in the "package_name" extra.
 */
package com.zenvivel.weather.ui.other;

import android.content.Intent;

final class PackageSelectedListener implements AppGroupAdapter.OnPackageClickListener {
    final AppMapLoadAction owner;

    PackageSelectedListener(AppMapLoadAction appMapLoadAction) {
        owner = appMapLoadAction;
    }

    public final void onPackageClicked(String packageName) {
        Intent intent = new Intent();
        intent.putExtra("package_name", packageName);
        owner.activity.setResult(-1, intent);
        owner.activity.finish();
    }
}
