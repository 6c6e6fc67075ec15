/*
 * Gives current and converted timestamps, with PolicyConfig.enableUtc choosing between plain epoch
 * milliseconds and values shifted back by the local zone and daylight offsets. Each UTC method
 * falls back to its local counterpart when the flag is off, and every Calendar here uses the
 * default time zone.
 */
package com.lanvenor.analytics.utils;

import com.lanvenor.analytics.PolicyConfig;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {
    public static Long curDate() {
        return Calendar.getInstance(Locale.ENGLISH).getTimeInMillis();
    }

    public static Long curUTC() {
        if(!PolicyConfig.enableUtc){
            return curDate();
        } else {
            Calendar cal = Calendar.getInstance(Locale.ENGLISH);
            int offset = cal.get(Calendar.ZONE_OFFSET);
            offset += cal.get(Calendar.DST_OFFSET);
            // Subtracting zone plus daylight offset moves the value by the local offset: in a
            // UTC+8 zone without daylight time, 28,800,000 ms are removed.
            cal.add(Calendar.MILLISECOND, -offset);
            return cal.getTimeInMillis();
        }
    }

    public static Date ts2Date(long date) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date);
        return cal.getTime();
    }

    public static Date ts2UTC(long date) {
        if(!PolicyConfig.enableUtc){
            return ts2Date(date);
        } else {
            Calendar cal = Calendar.getInstance(Locale.ENGLISH);
            cal.setTimeInMillis(date);
            int offset = cal.get(Calendar.ZONE_OFFSET);
            offset += cal.get(Calendar.DST_OFFSET);
            cal.add(Calendar.MILLISECOND, -offset);
            return cal.getTime();
        }
    }

    public static int curDateDay(){
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(curDate());
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    public static int curUTCDay(){
        if(!PolicyConfig.enableUtc){
            return  curDateDay();
        } else {
            Calendar cal = Calendar.getInstance(Locale.ENGLISH);
            // Reading the shifted value in the local zone yields the UTC calendar day: at 01:00 on
            // the 5th in UTC+8, the shift gives 17:00 on the 4th, so 4 is returned.
            cal.setTimeInMillis(curUTC());
            return cal.get(Calendar.DAY_OF_MONTH);
        }
    }

    public static String formatDate(long date, String format) {
        // Formats the unshifted timestamp in the default time zone regardless of enableUtc;
        // Locale.ENGLISH only fixes month and day names.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
        return sdf.format(DateUtils.ts2Date(date));
    }
}
