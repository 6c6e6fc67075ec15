package com.zenvivel.weather.api.location.gson;

import java.util.List;

/**
 * Gson model of a city search answer: status "OK" and the found cities in result[0].locations.
 */
public class CitySearchResultGson {

    private String status;

    private List<ResultEntity> result;

    public String getStatus() {
        return status;
    }

    public List<ResultEntity> getResult() {
        return result;
    }

    public static class ResultEntity {

        private List<LocationsEntity> locations;

        public List<LocationsEntity> getLocations() {
            return locations;
        }

        public static class LocationsEntity {

            private String Key;

            private String LocalizedName;

            private String EnglishName;

            private CountryEntity Country;

            private AdministrativeAreaEntity AdministrativeArea;

            private List<SupplementalAdminAreasEntity> SupplementalAdminAreas;

            private TimeZoneEntity TimeZone;

            public String getKey() {
                return Key;
            }

            public String getLocalizedName() {
                return LocalizedName;
            }

            public String getEnglishName() {
                return EnglishName;
            }

            public CountryEntity getCountry() {
                return Country;
            }

            public AdministrativeAreaEntity getAdministrativeArea() {
                return AdministrativeArea;
            }

            public List<SupplementalAdminAreasEntity> getSupplementalAdminAreas() {
                return SupplementalAdminAreas;
            }

            public TimeZoneEntity getTimeZone() {
                return TimeZone;
            }

            public static class CountryEntity {
                private String LocalizedName;

                private String EnglishName;

                public String getLocalizedName() {
                    return LocalizedName;
                }

                public String getEnglishName() {
                    return EnglishName;
                }
            }

            public static class AdministrativeAreaEntity {
                private String LocalizedName;

                public String getLocalizedName() {
                    return LocalizedName;
                }
            }

            public static class SupplementalAdminAreasEntity {
                private int Level;

                private String LocalizedName;

                public int getLevel() {
                    return Level;
                }

                public String getLocalizedName() {
                    return LocalizedName;
                }
            }

            public static class TimeZoneEntity {
                private String GmtOffset;

                public String getGmtOffset() {
                    return GmtOffset;
                }
            }
        }
    }
}
