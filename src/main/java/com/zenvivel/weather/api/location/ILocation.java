package com.zenvivel.weather.api.location;

/**
 * A stored city. The city key identifies it to the weather server; the offset is the city's GMT
 * offset in hours, as text.
 */
public interface ILocation {
    String getCityKey();

    String getLocalizedName();

    String getDistrict();

    String getCity();

    String getProvince();

    String getCountry();

    String getGmtOffset();
}
