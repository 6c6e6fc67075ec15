/*
 * Adds the model built by LocationLoader to the activity's list, refreshes the grid, and
 * recomputes hasMultipleLocations before rebuilding the menu.
 */
package com.zenvivel.weather.ui.location_manage;

import rx.functions.Action1;

final class NewLocationAction implements Action1<LocationUIModel> {
  final LocationManageActivity activity;

  NewLocationAction(LocationManageActivity activity) {
    this.activity = activity;
  }

  @Override public final void call(LocationUIModel newLocation) {
    // Assumes LocationsLoadedAction has already set the activity's locations list and adapter.
    this.activity.locations.add(newLocation);
    this.activity.adapter.notifyDataSetChanged();
    // The store's count is used, not the in-memory list, so the flag follows the stored locations.
    if (this.activity.locationStore.getLocations().size() > 1) {
      this.activity.hasMultipleLocations = true;
    } else {
      this.activity.hasMultipleLocations = false;
    }
    // The menu is rebuilt on every add, so the delete item appears or disappears to match the
    // flag.
    this.activity.invalidateOptionsMenu();
  }
}
