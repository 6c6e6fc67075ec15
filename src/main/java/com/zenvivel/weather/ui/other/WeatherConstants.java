package com.zenvivel.weather.ui.other;

public final class WeatherConstants {
    /**
     * The code a weather page reports before it has any weather.
     */
    public static final int INVALID_WEATHER_CODE = 101;
}
