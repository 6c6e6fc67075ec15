package com.zenvivel.weather.api.weather.gson;

import com.zenvivel.weather.api.hotlocation.gson.HotLocationResultGson.HotsListEntity.TextEntity;

import java.util.List;

/**
 * Gson model of the weather of one city: current conditions, the forecast days and the link to
 * the mobile weather page. Texts come in several languages.
 */
public class WeatherGson {

    private String cityId;

    private String lastUpdate;

    private String mobileLink;

    private CurrentEntity current;

    private List<ForecastEntity> forecast;

    public String getCityId() {
        return cityId;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public String getMobileLink() {
        return mobileLink;
    }

    public CurrentEntity getCurrent() {
        return current;
    }

    public List<ForecastEntity> getForecast() {
        return forecast;
    }

    public static class CurrentEntity {
        private String temperature;

        private String weatherCode;

        private List<TextEntity> weatherText;

        private String windSpeed;

        private String humidity;

        private String visibility;

        private String pm25;

        private String uv;

        private String sunrise;

        private String sunset;

        private String high;

        private String low;

        public String getTemperature() {
            return temperature;
        }

        public String getWeatherCode() {
            return weatherCode;
        }

        public List<TextEntity> getWeatherText() {
            return weatherText;
        }

        public String getWindSpeed() {
            return windSpeed;
        }

        public String getHumidity() {
            return humidity;
        }

        public String getVisibility() {
            return visibility;
        }

        public String getPm25() {
            return pm25;
        }

        public String getUv() {
            return uv;
        }

        public String getSunrise() {
            return sunrise;
        }

        public String getSunset() {
            return sunset;
        }

        public String getHigh() {
            return high;
        }

        public String getLow() {
            return low;
        }
    }

    public static class ForecastEntity {
        private String high;

        private String low;

        private String weatherCode;

        public String getHigh() {
            return high;
        }

        public String getLow() {
            return low;
        }

        public String getWeatherCode() {
            return weatherCode;
        }
    }
}
