package com.zenvivel.weather;

import com.zenvivel.weather.api.location.ILocation;

/**
 * A city was added to the store.
 */
public class LocationEvent {
    private final ILocation location;

    public LocationEvent(ILocation location) {
        this.location = location;
    }

    public ILocation getLocation() {
        return location;
    }
}
