package com.zenvivel.weather.api.weather.imps;

import com.google.gson.Gson;
import com.zenvivel.weather.api.weather.gson.WeatherGson;
import com.zenvivel.weather.api.weather.interfaces.IJsonValidator;

/**
 * Weather JSON is usable when it parses and holds the current conditions.
 */
public class JsonValidator implements IJsonValidator {

    @Override
    public boolean validate(String originWeatherDataJson) {
        try {
            WeatherGson gson = new Gson().fromJson(originWeatherDataJson, WeatherGson.class);
            return gson != null && gson.getCurrent() != null;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
