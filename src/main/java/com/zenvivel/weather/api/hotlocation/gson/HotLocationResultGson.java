package com.zenvivel.weather.api.hotlocation.gson;

import java.util.List;

/**
 * Gson model of the hot cities of a country; every name comes in several languages.
 */
public class HotLocationResultGson {

    private List<HotsListEntity> hots_list;

    public List<HotsListEntity> getHots_list() {
        return hots_list;
    }

    public static class HotsListEntity {

        private String city_id;

        private List<TextEntity> city;

        private List<TextEntity> province;

        private List<TextEntity> country;

        private TimeZoneEntity timeZone;

        public String getCity_id() {
            return city_id;
        }

        public List<TextEntity> getCity() {
            return city;
        }

        public List<TextEntity> getProvince() {
            return province;
        }

        public List<TextEntity> getCountry() {
            return country;
        }

        public TimeZoneEntity getTimeZone() {
            return timeZone;
        }

        public static class TextEntity {
            private String language;

            private String text;

            public String getLanguage() {
                return language;
            }

            public String getText() {
                return text;
            }
        }

        public static class TimeZoneEntity {
            private String gmtOffset;

            public String getGmtOffset() {
                return gmtOffset;
            }
        }
    }
}
