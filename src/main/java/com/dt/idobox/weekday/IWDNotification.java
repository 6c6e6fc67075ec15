/*
 * Posts one ongoing notification that shows seven days, from three days before today to three days
 * after, each with a weekday, a date and a day string from CalendarUtils; tapping it opens
 * ZhwnlActivity. showWeekDayNoti first checks isShowLogic and cancels the notification when that
 * fails, otherwise it builds a new shared RemoteViews, fills it through setDateTime and
 * setOnclick, and posts it. The on/off switch is kept as a serialized SwitchVO in the file
 * "weekday_switch" under Constants.IBOXDIR. mWeekDayNotiManager is set only by showWeekDayNoti, so
 * the cancel paths need that method to have run earlier in the same process.
 */
package com.dt.idobox.weekday;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.dt.idobox.R;
import com.dt.idobox.bean.SwitchVO;
import com.dt.idobox.global.Constants;
import com.dt.idobox.mgr.ADSwitchManager;
import com.dt.idobox.noti.INotifiMgr;
import com.dt.idobox.utils.CalendarUtils;
import com.dt.idobox.utils.SerializableUtils;

import java.util.Date;

public class IWDNotification extends AppWidgetProvider {
	public static final String ZHOULI = "zhouli";
	/**
	 * Notification id used both when posting and when cancelling, so there is only one of these
	 * notifications at a time.
	 */
	private static final int NOTIFI_FLAG = 1000;
	/**
	 * Dereferenced by closeWeekDay and cancelWeekDay without a null check, so calling those before
	 * showWeekDayNoti throws.
	 */
	public static NotificationManager mWeekDayNotiManager;
	private static RemoteViews remoteView;
	private static CalendarUtils sCalendarUtils;
	/**
	 * Index k of each of these three arrays holds day offset k-3, so index 3 is today.
	 */
	private static int[] WEEK_NAME_IDS = { R.id.week_1_name, R.id.week_2_name, R.id.week_3_name, R.id.week_4_name,
			R.id.week_5_name, R.id.week_6_name, R.id.week_7_name };
	private static int[] DAY_NAME_IDS = { R.id.day_1_name, R.id.day_2_name, R.id.day_3_name, R.id.day_4_name,
			R.id.day_5_name, R.id.day_6_name, R.id.day_7_name };
	private static int[] CDAY_NAME_IDS = { R.id.cday_1_name, R.id.cday_2_name, R.id.cday_3_name, R.id.cday_4_name,
			R.id.cday_5_name, R.id.cday_6_name, R.id.cday_7_name };

	public static void showWeekDayNoti(Context context) {
		try {
			mWeekDayNotiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (!isShowLogic(context)) {
				cancelWeekDay(context);
				return;
			}
			// A fresh view is built on every call, and setDateTime and setOnclick write into this
			// static field, so they must run after this line.
			remoteView = new RemoteViews(context.getPackageName(), R.layout.ido_customize_weekdate_layout);
			setDateTime(context);
			setOnclick(context);
			NotificationCompat.Builder mCompat = new NotificationCompat.Builder(context);
			if (Build.VERSION.SDK_INT >= 14) {
				mCompat.setContent(remoteView);
			}
			mCompat.setAutoCancel(true);
			mCompat.setOngoing(true);
			mCompat.setSmallIcon(R.drawable.ido_noti_cal);
			Notification mNoti = mCompat.build();
			// These flags replace whatever the builder set; FLAG_NO_CLEAR keeps a clear-all from
			// removing the notification.
			mNoti.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL | Notification.FLAG_NO_CLEAR;
			if (Build.VERSION.SDK_INT >= 16) {
				mNoti.priority = Notification.PRIORITY_DEFAULT;
			}
			mWeekDayNotiManager.notify(NOTIFI_FLAG, mNoti);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * All five conditions must hold; getWeekDaySwitch counts as on when no switch has been saved.
	 */
	public static boolean isShowLogic(Context context) {
		return Constants.isHaveWeekDayNotifi && getWeekDaySwitch() && !Constants.isGPVersion
				&& ADSwitchManager.getSwitchStatus(ZHOULI, context) && Constants.POSTION == 1;
	}

	public static void setOnclick(Context context) {
		Intent clickIntent = new Intent(context, ZhwnlActivity.class);
		remoteView.setOnClickPendingIntent(R.id.remoteview,
				PendingIntent.getActivity(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT));
	}

	public static void setDateTime(Context context) {
		for (int i = -3; i < 4; i++) {
			long now = System.currentTimeMillis();
			// The offset is 86,400,000 ms times i, so i=-3 gives now minus 259,200,000 ms, which
			// still fits in int arithmetic.
			now = System.currentTimeMillis() + 60 * 60 * 24 * 1000 * i;
			Date mDate = new Date(now);
			sCalendarUtils = new CalendarUtils(mDate);
			// The weekday and date helpers take seconds, hence the division by 1000.
			remoteView.setTextViewText(WEEK_NAME_IDS[i + 3], CalendarUtils.getWeekTime(now / 1000));
			remoteView.setTextViewText(DAY_NAME_IDS[i + 3], CalendarUtils.getDayTime(now / 1000));
			remoteView.setTextViewText(CDAY_NAME_IDS[i + 3], sCalendarUtils.getChinaDayString());
			// Only today's column is recoloured; the other six keep the layout's colours.
			if (i == 0) {
				remoteView.setTextColor(WEEK_NAME_IDS[i + 3], Color.parseColor("#ff2b1b"));
				remoteView.setTextColor(DAY_NAME_IDS[i + 3], Color.parseColor("#ff2b1b"));
				remoteView.setTextColor(CDAY_NAME_IDS[i + 3], Color.parseColor("#ff2b1b"));
			}
		}
	}

	public static void refresh(Context context) {
		showWeekDayNoti(context);
	}

	public static void setWeekDaySwitch(boolean isHaveWeekDayNotifi) {
		try {
			SwitchVO vo = new SwitchVO();
			vo.isHaveNotifcation = isHaveWeekDayNotifi;
			SerializableUtils.inputSerializableFile(Constants.IBOXDIR, vo, "weekday_switch");
		} catch (Exception e) {
		}
	}

	/**
	 * Returns true when the file is missing, unreadable or reading it throws, so the notification
	 * defaults to on.
	 */
	public static boolean getWeekDaySwitch() {
		boolean haveNotification = true;
		try {
			SwitchVO vo = (SwitchVO) SerializableUtils.readSerializableFile(Constants.IBOXDIR, "weekday_switch", SwitchVO.class);
			if (vo != null) {
				haveNotification = vo.isHaveNotifcation;
			}
		} catch (Exception e) {
		}
		return haveNotification;
	}

	/**
	 * The notification is not posted here; with refresh set, a broadcast is sent through
	 * INotifiMgr instead.
	 */
	public static void openWeekDay(Context context, boolean refresh) {
		setWeekDaySwitch(true);
		if (refresh)
			INotifiMgr.updateNotifiBroadcast(context);
	}

	/**
	 * Saves the off state before cancelling, so a later isShowLogic check keeps the notification
	 * hidden.
	 */
	public static void closeWeekDay(Context context) {
		setWeekDaySwitch(false);
		mWeekDayNotiManager.cancel(NOTIFI_FLAG);
	}

	public static void cancelWeekDay(Context context) {
		mWeekDayNotiManager.cancel(NOTIFI_FLAG);
	}
}
