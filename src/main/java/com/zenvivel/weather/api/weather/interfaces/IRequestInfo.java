/*
 * Read-only view of the parameters a weather request carries, each returned as a String.
 */
package com.zenvivel.weather.api.weather.interfaces;

public interface IRequestInfo {

    String getCityId();

    String getLatitude();

    String getLongitude();

    String getCity();

    String getLanguage();

    String getSimCountry();

    String getFutureCount();

    String getUnit();

    String getShowAlarm();

    String getConnectKey();
}
