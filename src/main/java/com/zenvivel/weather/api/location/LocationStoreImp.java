package com.zenvivel.weather.api.location;

import com.orm.SugarRecord;
import com.zenvivel.weather.event.MainLocationChangeEvent;
import com.zenvivel.weather.orm.Location;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Keeps the cities in the Location table. Every call reads the table, so any number of instances
 * share the same cities.
 */
public class LocationStoreImp implements ILocationStore {

    @Override
    public List<ILocation> getLocations() {
        return new ArrayList<ILocation>(SugarRecord.listAll(Location.class, "id"));
    }

    @Override
    public ILocation getLocationFromKey(String cityKey) {
        List<Location> found = SugarRecord.find(Location.class, "city_key = ?", cityKey);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * The first city added becomes the main one.
     */
    @Override
    public void addLocation(ILocation location) {
        boolean first = getLocations().isEmpty();
        Location row = new Location();
        row.setFrom(location);
        row.save();
        if (first) {
            EventBus.getDefault().post(new MainLocationChangeEvent());
        }
    }

    @Override
    public void deleteLocation(String cityKey) {
        SugarRecord.deleteAll(Location.class, "city_key = ?", cityKey);
    }

    @Override
    public boolean isLocationExists(ILocation location) {
        return getLocationFromKey(location.getCityKey()) != null;
    }

    @Override
    public void setMainLocation(ILocation location) {
        List<ILocation> locations = getLocations();
        if (locations.isEmpty()) {
            addLocation(location);
            return;
        }
        Location main = (Location) locations.get(0);
        // The city may already be stored further down; it then moves to the first place.
        for (int i = 1; i < locations.size(); i++) {
            if (locations.get(i).getCityKey().equals(location.getCityKey())) {
                ((Location) locations.get(i)).delete();
            }
        }
        main.setFrom(location);
        main.save();
        EventBus.getDefault().post(new MainLocationChangeEvent());
    }
}
