/*
 * Read access to parsed weather values as strings, plus a forecast list. Each getter takes a
 * string argument, which callers in this code pass as the localized unknown text to use as a
 * fallback.
 */
package com.zenvivel.weather.api.weather.interfaces;

import java.util.List;

public interface IWeatherData {
    String getSunrise(String unknown);

    String getSunset(String unknown);

    String getMobileLink(String unknown);

    String getTemperature(String unknown);

    String getWeatherCode(String unknown);

    String getWeatherText(String unknown);

    String getWindSpeed(String unknown);

    String getHumidity(String unknown);

    String getVisibility(String unknown);

    String getPM25(String unknown);

    String getUV(String unknown);

    String getHighTemperature(String unknown);

    String getLowTemperature(String unknown);


    /**
     * Unlike the other getters, the argument here is named defaultValue.
     */
    String getLastUpdate(String defaultValue);

    List<IWeatherForecastData> getForecast();

    /**
     * One forecast entry, giving high, low and weather code with the same fallback argument.
     */
    interface IWeatherForecastData {
        String getHigh(String unknown);

        String getLow(String unknown);

        String getWeatherCode(String unknown);
    }
}
