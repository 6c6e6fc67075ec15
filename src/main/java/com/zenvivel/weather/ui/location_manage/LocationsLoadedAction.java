/*
 * Main-thread consumer of the loaded list: makes it the activity's list, builds the adapter over
 * it, attaches ItemDeleteHandler, and turns on the delete menu when there is more than one
 * location.
 */
package com.zenvivel.weather.ui.location_manage;

import java.util.List;

import rx.functions.Action1;

final class LocationsLoadedAction implements Action1<List<LocationUIModel>> {
  final LocationManageActivity activity;

  LocationsLoadedAction(LocationManageActivity activity) {
    this.activity = activity;
  }

  @Override public final void call(List<LocationUIModel> loadedLocations) {
    // The adapter gets this same list object, so later adds and removes on activity.locations show
    // up after notifyDataSetChanged.
    this.activity.locations = loadedLocations;
    this.activity.adapter = new LocationAdapter(this.activity, this.activity.locations);
    this.activity.mGridView.setAdapter(this.activity.adapter);
    this.activity.adapter.setOnItemDeleteListener(new ItemDeleteHandler(this));
    // With zero or one location, hasMultipleLocations keeps its false default and the menu is not
    // rebuilt.
    if (activity.adapter.getCount() > 1) {
      activity.hasMultipleLocations = true;
      activity.invalidateOptionsMenu();
    }
  }
}
