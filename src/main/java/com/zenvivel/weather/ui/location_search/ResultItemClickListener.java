/*
 * Passes the tapped result to the dialog's host listener, then dismisses the dialog, so the
 * selection reaches the activity before the dialog closes.
 */
package com.zenvivel.weather.ui.location_search;

import com.zenvivel.weather.api.location.ILocation;

final class ResultItemClickListener implements LocationResultAdapter.OnItemClickListener {
    final LocationResultDialog dialogFragment;

    ResultItemClickListener(LocationResultDialog dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    @Override
    public final void onItemClicked(ILocation location) {
        dialogFragment.listener.onLocationSelected(location);
        dialogFragment.dismiss();
    }
}
