/*
 * Deletes the location at a grid position from the store and from the activity's list, refreshes
 * the grid, and leaves delete mode once one or no locations remain. A CancelEvent is posted after
 * each deletion.
 */
package com.zenvivel.weather.ui.location_manage;

import android.view.View;

import com.zenvivel.weather.CancelEvent;

final class ItemDeleteHandler implements LocationAdapter.OnItemDeleteListener {
  final LocationsLoadedAction callback;

  ItemDeleteHandler(LocationsLoadedAction callback) {
    this.callback = callback;
  }

  @Override public final void onItemDelete(int position) {
    // The city key is read before the list entry is removed below; in the reverse order the store
    // would delete the key of the next location.
    this.callback.activity.locationStore
        .deleteLocation(this.callback.activity.locations.get(position).cityKey);
    this.callback.activity.locations.remove(position);
    this.callback.activity.adapter.notifyDataSetChanged();
    // Position 0 can never be deleted, so with one location left there is nothing to delete:
    // delete mode ends, the add holder returns, and the menu is rebuilt without the delete item.
    if (this.callback.activity.locations.size() <= 1) {
      this.callback.activity.adapter.setDeleteMode(false);
      this.callback.activity.mAddLocationHolder.setVisibility(View.VISIBLE);
      this.callback.activity.hasMultipleLocations = false;
      this.callback.activity.invalidateOptionsMenu();
    }
    // Posted after every deletion, whether or not delete mode ended.
    de.greenrobot.event.EventBus.getDefault()
        .post(new CancelEvent());
  }
}
