package com.zenvivel.weather.api.weather.imps;

import android.text.TextUtils;

import com.zenvivel.weather.api.hotlocation.gson.HotLocationResultGson.HotsListEntity.TextEntity;
import com.zenvivel.weather.api.weather.gson.WeatherGson;
import com.zenvivel.weather.api.weather.interfaces.IWeatherData;

import java.util.ArrayList;
import java.util.List;


/**
 * Reads the weather model; texts are taken in the given language, else in English, else the first
 * one given. Every absent value gives the caller's fallback.
 */
public class WeatherDataImp implements IWeatherData {

    final WeatherGson weatherGson;

    private final String language;

    public WeatherDataImp(WeatherGson weatherGson, String language) {
        this.weatherGson = weatherGson;
        this.language = language;
    }

    private static String or(String value, String unknown) {
        return TextUtils.isEmpty(value) ? unknown : value;
    }

    private WeatherGson.CurrentEntity current() {
        WeatherGson.CurrentEntity current = weatherGson.getCurrent();
        return current == null ? new WeatherGson.CurrentEntity() : current;
    }

    public String getSunrise(String unknown) {
        return or(current().getSunrise(), unknown);
    }

    public String getSunset(String unknown) {
        return or(current().getSunset(), unknown);
    }

    public String getMobileLink(String unknown) {
        return or(weatherGson.getMobileLink(), unknown);
    }

    public String getTemperature(String unknown) {
        return or(current().getTemperature(), unknown);
    }

    public String getWeatherCode(String unknown) {
        return or(current().getWeatherCode(), unknown);
    }

    public String getWeatherText(String unknown) {
        List<TextEntity> texts = current().getWeatherText();
        if (texts == null || texts.isEmpty()) {
            return unknown;
        }
        TextEntity found = texts.get(0);
        for (TextEntity text : texts) {
            if (text.getLanguage() != null && text.getLanguage().equalsIgnoreCase(language)) {
                found = text;
                break;
            }
            if ("en".equalsIgnoreCase(text.getLanguage()) && found == texts.get(0)) {
                found = text;
            }
        }
        return or(found.getText(), unknown);
    }

    public String getWindSpeed(String unknown) {
        return or(current().getWindSpeed(), unknown);
    }

    public String getHumidity(String unknown) {
        return or(current().getHumidity(), unknown);
    }

    public String getVisibility(String unknown) {
        return or(current().getVisibility(), unknown);
    }

    public String getPM25(String unknown) {
        return or(current().getPm25(), unknown);
    }

    public String getUV(String unknown) {
        return or(current().getUv(), unknown);
    }

    public String getHighTemperature(String unknown) {
        return or(current().getHigh(), unknown);
    }

    public String getLowTemperature(String unknown) {
        return or(current().getLow(), unknown);
    }

    public String getLastUpdate(String defaultValue) {
        return or(weatherGson.getLastUpdate(), defaultValue);
    }

    public List<IWeatherForecastData> getForecast() {
        List<IWeatherForecastData> list = new ArrayList<>();
        if (weatherGson.getForecast() != null) {
            for (final WeatherGson.ForecastEntity day : weatherGson.getForecast()) {
                list.add(new IWeatherForecastData() {
                    public String getHigh(String unknown) {
                        return or(day.getHigh(), unknown);
                    }

                    public String getLow(String unknown) {
                        return or(day.getLow(), unknown);
                    }

                    public String getWeatherCode(String unknown) {
                        return or(day.getWeatherCode(), unknown);
                    }
                });
            }
        }
        return list;
    }
}
