/*
 * Shifts the device's current time by a whole-hour GMT offset to get a remote city's local date or
 * weekday, and picks a short display label for a location. Both time methods use the same offset
 * arithmetic and differ only in what they return: a formatted string or a Calendar weekday
 * constant.
 */
package com.zenvivel.weather.util;

import com.zenvivel.weather.App;
import com.zenvivel.weather.api.location.ILocation;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class LocaleDateUtils {

    public static String getLocaleDateFromCityKey(String dateFormatStr, int gmtOffset) {
        Calendar currCalendar = Calendar.getInstance();
        // ZONE_OFFSET is the raw zone offset in milliseconds, without daylight saving,
        // integer-divided to whole hours; e.g. 28800000 ms gives 8.
        int currTimeZone = (currCalendar.get(Calendar.ZONE_OFFSET)) / (60 * 60 * 1000);
        App.logger.d("weatherdate","gmtOffset "+gmtOffset);
        App.logger.d("weatherdate", "localOffset "+currTimeZone);
        App.logger.d("weatherdate", "localTime "+currCalendar.get(Calendar.DAY_OF_MONTH)+" "
                +currCalendar.get(Calendar.HOUR_OF_DAY));
        App.logger.d("weatherdate", "minus = "+(gmtOffset - currTimeZone));
        // Adding the difference moves device-local time into the target zone: a device at +8 and a
        // target at -5 adds -13 hours, which can roll the day back.
        currCalendar.add(Calendar.HOUR, gmtOffset - currTimeZone);
        App.logger.d("weatherdate", "remoteTime "+currCalendar.get(Calendar.DAY_OF_MONTH)
                +" "+currCalendar.get(Calendar.HOUR_OF_DAY));
        return new SimpleDateFormat(dateFormatStr).format(currCalendar.getTime());
    }

    public static int getLocaleWeekdayFromCityKey(int gmtOffset) {
        Calendar currCalendar = Calendar.getInstance();
        int currTimeZone = (currCalendar.get(Calendar.ZONE_OFFSET)) / (60 * 60 * 1000);
        App.logger.d("weatherdate","gmtOffset "+gmtOffset);
        App.logger.d("weatherdate", "localOffset "+currTimeZone);
        App.logger.d("weatherdate", "localTime "+currCalendar.get(Calendar.DAY_OF_MONTH)+" "
                +currCalendar.get(Calendar.HOUR_OF_DAY));
        App.logger.d("weatherdate", "minus = "+(gmtOffset - currTimeZone));
        currCalendar.add(Calendar.HOUR, gmtOffset - currTimeZone);
        App.logger.d("weatherdate", "remoteTime "+currCalendar.get(Calendar.DAY_OF_MONTH)
                +" "+currCalendar.get(Calendar.HOUR_OF_DAY));
        // Returns a Calendar.DAY_OF_WEEK value, 1 for Sunday through 7 for Saturday.
        return currCalendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Tries name, district, city, province, then country, and returns the literal UN_KNOWN when
     * all of them are null.
     */
    public static String generateDisplayName(ILocation location){

        if (location.getLocalizedName() != null) {
            // Keeps only the text before the first space, so "New York" becomes "New".
            return location.getLocalizedName().split(" ")[0];
        }

        if (location.getDistrict() != null) {
            return location.getDistrict();
        }

        if (location.getCity() != null) {
            return location.getCity();
        }

        if (location.getProvince() != null) {
            return location.getProvince();
        }

        if (location.getCountry() != null) {
            return location.getCountry();
        }
        return "UN_KNOWN";
    }
}
