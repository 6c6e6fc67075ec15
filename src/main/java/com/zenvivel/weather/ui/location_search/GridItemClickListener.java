/*
 * Turns a tap on a hot-location grid cell into a selection. The adapter converts the entry at that
 * position to an ILocation, and the activity's onLocationSelected handles it.
 */
package com.zenvivel.weather.ui.location_search;

import android.view.View;
import android.widget.AdapterView;

import com.zenvivel.weather.api.location.ILocation;

final class GridItemClickListener implements AdapterView.OnItemClickListener {
    final SettingLocationSearchActivity activity;

    GridItemClickListener(SettingLocationSearchActivity activity) {this.activity = activity;}

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        final ILocation location = (ILocation) activity.locationAdapter.getItem(i);
        activity.onLocationSelected(location);
    }
}
