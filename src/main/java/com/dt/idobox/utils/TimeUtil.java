package com.dt.idobox.utils;

import java.util.Calendar;

public class TimeUtil {

	/**
	 * 两个时间(秒)是否同一天
	 */
	public static boolean checkSameDay(long s1, long s2) {
		Calendar c1 = Calendar.getInstance();
		c1.setTimeInMillis(s1 * 1000);
		Calendar c2 = Calendar.getInstance();
		c2.setTimeInMillis(s2 * 1000);
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}
}
