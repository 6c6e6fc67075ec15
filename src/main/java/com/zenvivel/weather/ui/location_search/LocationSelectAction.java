/*
 * When a search result is chosen, stores the location in the activity's store, posts it on the
 * default EventBus as a LocationEvent, then hides the progress indicator and closes the activity.
 */
package com.zenvivel.weather.ui.location_search;

import com.zenvivel.weather.api.location.ILocation;
import com.zenvivel.weather.LocationEvent;

import de.greenrobot.event.EventBus;
import rx.functions.Action1;

final class LocationSelectAction implements Action1<String> {

    final SettingLocationSearchActivity activity;
    final ILocation location;

    LocationSelectAction(SettingLocationSearchActivity activity, ILocation location) {
        this.activity = activity;
        this.location = location;
    }

    @Override
    public final void call(String s) {
        activity.locationStore.addLocation(location);
        EventBus.getDefault().post(new LocationEvent(location));
        activity.hideProgress();
        activity.finish();
    }

}
