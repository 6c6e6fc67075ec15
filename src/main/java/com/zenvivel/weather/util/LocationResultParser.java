/*
 * Filters and converts city-search and hot-location responses into Location objects exposed as
 * ILocation. filterResult prunes the location list of the first search result in place, so it has
 * to run before transformToList if the trimmed list is wanted. The transform methods copy country,
 * province, city key, level-2 and level-3 admin areas, name and GMT offset into new Location
 * objects. transformFromHotLocation builds one Location from a hot-list entry, choosing for each
 * field the text whose language matches the requested English flag.
 */
package com.zenvivel.weather.util;

import com.zenvivel.weather.api.hotlocation.gson.HotLocationResultGson;
import com.zenvivel.weather.api.location.ILocation;
import com.zenvivel.weather.api.location.gson.CitySearchResultGson;
import com.zenvivel.weather.orm.Location;

import java.util.ArrayList;
import java.util.List;

public final class LocationResultParser {

    /**
     * Acts only when the status is "OK"; otherwise the output is left unchanged. It changes
     * output's own list rather than returning a new one.
     */
    public static void filterResult(String keyword, CitySearchResultGson output) {
        if (output.getStatus().equals("OK")) {
            // Only the first result entry is examined.
            List<CitySearchResultGson.ResultEntity.LocationsEntity> locations = output.getResult().get(0).getLocations();
            // These are administrative-level suffixes. A China result whose normalized name is not
            // an exact match must end with one of them to be kept.
            String[] keys = new String[]{"省", "市", "县", "区", "district", "county", "city", "province"};
            // The keyword and every name go through the same AppUtils normalization, so the
            // contains checks compare like with like.
            keyword = AppUtils.lowerAndRemvoeSpaces(keyword);
            // Iterating backward lets remove(i) drop entries without shifting the indices still to
            // be visited.
            for (int i = locations.size() - 1; i >= 0; i--) {
                CitySearchResultGson.ResultEntity.LocationsEntity entity = locations.get(i);
                String name = AppUtils.lowerAndRemvoeSpaces(entity.getLocalizedName());
                // First gate: the location's own name must contain the keyword, or the entry is
                // dropped.
                boolean ret = name.contains(keyword);
                if (!ret) {
                    locations.remove(i);
                } else {
                    // Results outside China take the branch below. They survive only if a
                    // supplemental admin area name or the administrative area name also contains
                    // the keyword.
                    ret = !AppUtils.lowerAndRemvoeSpaces(entity.getCountry().getEnglishName()).equals("china");
                    if (ret) {
                        List<CitySearchResultGson.ResultEntity.LocationsEntity.SupplementalAdminAreasEntity> areas = entity.getSupplementalAdminAreas();
                        // A missing supplemental list is treated as empty, so the loop is skipped
                        // and only the administrative area is checked.
                        if (areas == null) {
                            areas = new ArrayList<>();
                        }
                        boolean found = false;
                        for (CitySearchResultGson.ResultEntity.LocationsEntity.SupplementalAdminAreasEntity area : areas) {
                            String result = area.getLocalizedName();
                            if (result != null) {
                                result = AppUtils.lowerAndRemvoeSpaces(result);
                                if (result.contains(keyword)) {
                                    found = true;
                                    break;
                                }
                            }
                        }
                        if (!found) {
                            String result = entity.getAdministrativeArea().getLocalizedName();
                            if (result != null) {
                                found = AppUtils.lowerAndRemvoeSpaces(result).contains(keyword);
                            }
                        }
                        if (!found) {
                            locations.remove(i);
                        }
                        // Skips the China-only suffix and level checks.
                        continue;
                    }
                    // A China result is kept if its name equals the keyword or ends with one of
                    // the keys; e.g. keyword abc keeps abccity but drops abcd.
                    boolean endWithKeys = name.equals(keyword);
                    for (int j = 0; j < keys.length && !endWithKeys; j++) {
                        if (name.endsWith(keys[j])) {
                            endWithKeys = true;
                        }
                    }
                    if (!endWithKeys) {
                        locations.remove(i);
                        continue;
                    }
                    List<CitySearchResultGson.ResultEntity.LocationsEntity.SupplementalAdminAreasEntity> areas = entity.getSupplementalAdminAreas();
                    if (areas != null && areas.size() > 0) {
                        boolean filter = false;
                        for (CitySearchResultGson.ResultEntity.LocationsEntity.SupplementalAdminAreasEntity area : areas) {
                            // Any supplemental area at level 3 or higher removes the entry; a null
                            // or empty list keeps it.
                            if (area.getLevel() >= 3) {
                                filter = true;
                                break;
                            }
                        }
                        if (filter) {
                            locations.remove(i);
                        }
                    }
                }
            }
        }
    }

    /**
     * Converts the first result's locations, with isEnglish choosing the English or the localized
     * name. Any exception, such as a missing country or time zone, is printed and the items built
     * so far are returned, so the list can be partial.
     */
    public static List<ILocation> transformToList(boolean isEnglish, CitySearchResultGson result) {
        List<ILocation> items = new ArrayList<>();
        try {
            List<CitySearchResultGson.ResultEntity.LocationsEntity> vo = result.getResult().get(0).getLocations();
            for (CitySearchResultGson.ResultEntity.LocationsEntity entity : vo) {
                Location location = new Location();
                location.setCountry(entity.getCountry().getLocalizedName());
                CitySearchResultGson.ResultEntity.LocationsEntity.AdministrativeAreaEntity provinceEntity = entity.getAdministrativeArea();
                // Province stays unset when the administrative area is absent.
                if (provinceEntity != null) {
                    location.setProvince(provinceEntity.getLocalizedName());
                }
                location.setCityKey(entity.getKey());
                List<CitySearchResultGson.ResultEntity.LocationsEntity.SupplementalAdminAreasEntity> areas = entity.getSupplementalAdminAreas();
                if (areas == null) {
                    areas = new ArrayList<>();
                }
                // Only levels 2 and 3 are used, as city and district. A later area of the same
                // level overwrites an earlier one, and other levels are ignored.
                for (CitySearchResultGson.ResultEntity.LocationsEntity.SupplementalAdminAreasEntity areasEntity : areas) {
                    switch (areasEntity.getLevel()) {
                        case 2:
                            location.setCity(areasEntity.getLocalizedName());
                            break;
                        case 3:
                            location.setDistrict(areasEntity.getLocalizedName());
                            break;
                    }
                }
                String name;
                if (isEnglish) {
                    name = entity.getEnglishName();
                } else {
                    name = entity.getLocalizedName();
                }
                location.setLocalizedName(name);
                location.setGmtOffset(entity.getTimeZone().getGmtOffset());

                items.add(location);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Does the same mapping as the two-argument overload, but it always uses the localized name
     * and lets exceptions propagate to the caller.
     */
    public static List<ILocation> transformToList(CitySearchResultGson result) {
        List<ILocation> items = new ArrayList<>();
        List<CitySearchResultGson.ResultEntity.LocationsEntity> vo = result.getResult().get(0).getLocations();
        for (CitySearchResultGson.ResultEntity.LocationsEntity entity : vo) {
            Location location = new Location();
            location.setCountry(entity.getCountry().getLocalizedName());
            CitySearchResultGson.ResultEntity.LocationsEntity.AdministrativeAreaEntity provinceEntity = entity.getAdministrativeArea();
            if (provinceEntity != null) {
                location.setProvince(provinceEntity.getLocalizedName());
            }
            location.setCityKey(entity.getKey());
            List<CitySearchResultGson.ResultEntity.LocationsEntity.SupplementalAdminAreasEntity> areas = entity.getSupplementalAdminAreas();
            if (areas == null) {
                areas = new ArrayList<>();
            }
            for (CitySearchResultGson.ResultEntity.LocationsEntity.SupplementalAdminAreasEntity areasEntity : areas) {
                switch (areasEntity.getLevel()) {
                    case 2:
                        location.setCity(areasEntity.getLocalizedName());
                        break;
                    case 3:
                        location.setDistrict(areasEntity.getLocalizedName());
                        break;
                }
            }

            location.setLocalizedName(entity.getLocalizedName());
            location.setGmtOffset(entity.getTimeZone().getGmtOffset());

            items.add(location);
        }
        return items;

    }

    /**
     * For city, province and country, the first text whose English check equals isEnglish wins.
     * With isEnglish false, any non-English text matches, and when nothing matches the field stays
     * unset.
     */
    public static ILocation transformFromHotLocation(HotLocationResultGson.HotsListEntity item, boolean isEnglish) {
        Location location = new Location();
        location.setCityKey(item.getCity_id());
        for (int i = 0; i < item.getCity().size(); i++) {
            HotLocationResultGson.HotsListEntity.TextEntity entity = item.getCity().get(i);
            boolean england = AppUtils.isEnglishCode(entity.getLanguage());
            if (isEnglish == england) {
                location.setCity(entity.getText());
                break;
            }
        }
        for (int i = 0; i < item.getProvince().size(); i++) {
            HotLocationResultGson.HotsListEntity.TextEntity entity = item.getProvince().get(i);
            boolean england = AppUtils.isEnglishCode(entity.getLanguage());
            if (isEnglish == england) {
                location.setProvince(entity.getText());
                break;
            }
        }
        for (int i = 0; i < item.getCountry().size(); i++) {
            HotLocationResultGson.HotsListEntity.TextEntity entity = item.getCountry().get(i);
            boolean england = AppUtils.isEnglishCode(entity.getLanguage());
            if (isEnglish == england) {
                location.setCountry(entity.getText());
                break;
            }
        }

        HotLocationResultGson.HotsListEntity.TimeZoneEntity timeZoneEntity = item.getTimeZone();
        // The numeric offset is converted to a string; a missing time zone leaves it unset.
        if (timeZoneEntity != null) {
            location.setGmtOffset(String.valueOf(timeZoneEntity.getGmtOffset()));
        }
        return location;
    }

}
