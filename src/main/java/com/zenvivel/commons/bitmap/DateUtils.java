/*
 * Formats and parses dates. Shared formatters are bound to a stored time zone, and there is also a
 * compact timestamp builder. initTimeZone runs at class load and copies the current default zone
 * into every shared formatter, so it must be called again for them to follow a later zone change.
 * The format helpers treat a null Date as the current moment. The parse helpers return null for
 * text that does not parse.
 */
package com.zenvivel.commons.bitmap;

import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class DateUtils {

	public static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");

	public static SimpleDateFormat hourFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH");

	public static SimpleDateFormat secondFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	
    /**
     * The hour:minute format.
     */
    public static final SimpleDateFormat hourMinuteFormat
        = new SimpleDateFormat("HH:mm");
    
    /**
     * The 12 hour:minute format.
     */
    public static final SimpleDateFormat twelveHourMinuteFormat
        = new SimpleDateFormat("hh:mm");
    
    /**
     * The month.day format.
     */
    public static final SimpleDateFormat monthDayFormat
        = new SimpleDateFormat("MM.dd");

	/**
	 * Read by getCalenderTZ and applied to the shared formatters only through initTimeZone.
	 */
	public static TimeZone timeZone = TimeZone.getDefault();

	static {
		// Static initializers run in textual order, so the formatter fields above already exist
		// here; moving this block above them would hit null formatters.
		initTimeZone();
	}
	
	public static String getCurentTimeString(){
	    return getTimeString(System.currentTimeMillis());
	}

	public static String getTimeString(long currentTime){
	    // Time uses the local zone and a zero-based month, hence the +1. Fields are not
	    // zero-padded, so 9:05:07 on the 3rd of March gives "{year}-3-3_9-5-7".
	    Time time = new Time();
	    time.set(currentTime);
	    StringBuilder sb = new StringBuilder();
	    sb.append(time.year).append('-').append(time.month + 1).
	       append('-').append(time.monthDay).append('_').
	       append(time.hour).append('-').append(time.minute).
	       append('-').append(time.second);
	    return sb.toString();
	}
	
	public static void initTimeZone() {
		timeZone = TimeZone.getDefault();
		dateFormat.setTimeZone(timeZone);
		hourFormat.setTimeZone(timeZone);
		secondFormat.setTimeZone(timeZone);
		hourMinuteFormat.setTimeZone(timeZone);
		twelveHourMinuteFormat.setTimeZone(timeZone);
		monthDayFormat.setTimeZone(timeZone);
	}

	/**
	 * get Calender instance with current timezone
	 * 
	 * @return Calender
	 */
	public static Calendar getCalenderTZ() {
		return Calendar.getInstance(timeZone);
	}

	/**
	 * format date defined with timezone
	 * 
	 * @param date when null portray current date
	 * @return String "xxxx-xx-xx"
	 */
	public static String formatDate(Date date) {
		if (date == null) {
			// Only the current instant matters here; the zone is applied later by the formatter.
			date = getCalenderTZ().getTime();
		}

		return dateFormat.format(date);
	}

	public static String formatSecond(Date date) {
		if (date == null) {
			date = getCalenderTZ().getTime();
		}

		return secondFormat.format(date);
	}

	public static String formatHour(Date date) {
		if (date == null) {
			date = getCalenderTZ().getTime();
		}

		return hourFormat.format(date);
	}

	public static String formatDate1(Date date, String format) {
		if (date == null) {
			date = getCalenderTZ().getTime();
		}

		// A formatter created here uses the default zone, not the stored timeZone, and an invalid
		// pattern throws IllegalArgumentException.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}

	public static Date parseDate(String value) {
		return parseDate(value, "yyyy-MM-dd");
	}

	public static Date parseTime(String value) {
		return parseDate(value, "yyyy-MM-dd HH:mm:ss");
	}

	public static Date parseDate(String value, String format) {
		// Default lenient parsing rolls out-of-range fields over, so month 13 becomes January of
		// the next year; trailing text after a match is ignored.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date date = null;

		try {
			// A null value is not caught here, because SimpleDateFormat.parse throws
			// NullPointerException rather than ParseException.
			date = sdf.parse(value);
		} catch (ParseException e) {

			// ignore
		}

		// Stays null when the text could not be parsed.
		return date;
	}

}
