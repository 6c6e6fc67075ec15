package com.zenvivel.weather.ui.other;

/**
 * The mapped weather codes (WeatherIconMapper.getMapperCode) that pick the background animation.
 * Each stands for its group of the 0-38 code table.
 */
public final class WeatherCodes {
    public static final int SUNNY_DAY = 0;
    public static final int CLEAR_NIGHT = 1;
    public static final int CLOUDY_DAY = 4;
    public static final int PARTLY_CLOUDY_DAY = 5;
    public static final int CLOUDY_NIGHT = 6;
    public static final int THUNDERSTORM = 10;
    public static final int RAIN = 13;
    public static final int HEAVY_RAIN = 16;
    public static final int SLEET = 20;
    public static final int SNOW = 21;
    public static final int HEAVY_SNOW = 24;
    public static final int SANDSTORM = 26;
    public static final int FOG = 30;
    public static final int SMOG = 31;
    public static final int WIND = 32;
    public static final int OTHER = 34;
    public static final int DEFAULT = 99;
}
