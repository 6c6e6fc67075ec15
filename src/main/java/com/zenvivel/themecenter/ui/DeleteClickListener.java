/*
 * Handles the delete button: it removes the marked themes through the fragment and gives the
 * adapter the resulting lists. It then leaves delete mode by dropping the bottom margin and hiding
 * the delete bar.
 */
package com.zenvivel.themecenter.ui;

import android.view.View;

final class DeleteClickListener implements View.OnClickListener{
    final LocalThemeFragment fragment;

    DeleteClickListener(LocalThemeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.deleteThemeFolder();
        // Must follow deleteThemeFolder, which points downloadedThemes at a new list of the
        // surviving themes.
        fragment.themeAdapter.setInstalledDatas(fragment.installedThemes);
        fragment.themeAdapter.setDownloadedDatas(fragment.downloadedThemes);
        fragment.themeAdapter.setIsDeleteMode(false);
        fragment.themeAdapter.notifyDataSetChanged();
        fragment.recyclerLayoutParams.bottomMargin = 0;
        fragment.recyclerView.setLayoutParams(fragment.recyclerLayoutParams);
        fragment.deleteLayout.setVisibility(View.GONE);
    }
}
