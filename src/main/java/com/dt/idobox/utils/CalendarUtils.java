package com.dt.idobox.utils;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;
import java.util.Date;

/**
 * 周历：星期、公历日和农历日
 */
public class CalendarUtils {
	private static final String[] WEEK_NAMES = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
	private static final String[] DAY_PREFIX = { "初", "十", "廿", "三" };
	private static final String[] DAY_NUM = { "十", "一", "二", "三", "四", "五", "六", "七", "八", "九" };
	private static final String[] MONTH_NAMES = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };

	private int mLunarMonth;
	private int mLunarDay;

	public CalendarUtils(Date date) {
		ChineseCalendar cc = new ChineseCalendar(date);
		mLunarMonth = cc.get(ChineseCalendar.MONTH) + 1;
		mLunarDay = cc.get(ChineseCalendar.DAY_OF_MONTH);
	}

	/**
	 * 农历日，初一显示月份
	 */
	public String getChinaDayString() {
		if (mLunarDay == 1) {
			return MONTH_NAMES[mLunarMonth - 1] + "月";
		}
		if (mLunarDay == 10) {
			return "初十";
		}
		if (mLunarDay == 20) {
			return "二十";
		}
		if (mLunarDay == 30) {
			return "三十";
		}
		return DAY_PREFIX[mLunarDay / 10] + DAY_NUM[mLunarDay % 10];
	}

	public static String getWeekTime(long s) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(s * 1000);
		return WEEK_NAMES[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	public static String getDayTime(long s) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(s * 1000);
		return String.valueOf(c.get(Calendar.DAY_OF_MONTH));
	}
}
