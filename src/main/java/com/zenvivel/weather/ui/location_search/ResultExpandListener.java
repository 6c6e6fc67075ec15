/*
 * Grows the result dialog when the adapter switches to the full list. It sets the shared layout
 * params' height to the full result count, capped at 8 rows, and sets the same content view again
 * so the dialog takes the new size.
 */
package com.zenvivel.weather.ui.location_search;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

final class ResultExpandListener implements LocationResultAdapter.OnExpandListener {
    final LocationResultDialog fragment;
    final ViewGroup.LayoutParams params;
    final int itemHeight;
    final Dialog dialog;
    final View contentView;


    ResultExpandListener(LocationResultDialog fragment, ViewGroup.LayoutParams params,
            int itemHeight, Dialog dialog, View contentView) {
        this.fragment = fragment;
        this.params = params;
        this.itemHeight = itemHeight;
        this.dialog = dialog;
        this.contentView = contentView;
    }

    @Override
    public final void onExpand() {
        if (fragment.shortList.size() < fragment.fullList.size()) {
            // Example: 20 results give 8 rows; 6 results give 6.
            int newHeight = Math.min(fragment.fullList.size(), 8);
            params.height = newHeight * itemHeight;
            dialog.setContentView(contentView, params);
        }
    }
}
