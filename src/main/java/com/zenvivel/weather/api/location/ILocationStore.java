package com.zenvivel.weather.api.location;

import java.util.List;

/**
 * The stored cities in the order they were added. The first one is the main city, the one found by
 * locating, which cannot be deleted.
 */
public interface ILocationStore {
    List<ILocation> getLocations();

    ILocation getLocationFromKey(String cityKey);

    void addLocation(ILocation location);

    void deleteLocation(String cityKey);

    boolean isLocationExists(ILocation location);

    /**
     * The located city becomes the first one, replacing the earlier first city.
     */
    void setMainLocation(ILocation location);
}
