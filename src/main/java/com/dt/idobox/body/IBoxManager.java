/*
 * Static helpers that build the intent for the box list screen, log an analytics event when the
 * box is opened from a notification, and filter out double taps on download.
 */
package com.dt.idobox.body;

import android.content.Context;
import android.content.Intent;

import com.lanvenor.analyticsone.AnalyticsOne;
import com.dt.idobox.global.Constants;

public class IBoxManager {

	public static Intent getBoxIntent(int jumpType, Context context) {
		// Delegates directly to getNormalBoxIntent.
		return getNormalBoxIntent(jumpType, context);
	}

	public static Intent getNormalBoxIntent(int jumpType, Context context) {
		Intent intent = new Intent(context, IBDListActivity.class);
		if (Constants.IS_BD_ADVERT_APPINFO) { // 按配置选择列表页面
			intent.setClass(context, IBDListActivity.class);
		} else {
			intent.setClass(context, IListActivity.class);
		}
		intent.putExtra("jumpType", jumpType);
		return intent;
	}

	/**
	 * 从通知栏启动该Activity的数据统计分析
	 */
	public static void statisticFromNotifiForBoxActivity(Intent intent, Context context) {
		try {
			if (intent != null && intent.getBooleanExtra("isFromTools", false)) {
				String boxOpenStatisticId = context.getPackageName() + "_ibox_notifcation_open";
				AnalyticsOne.getInstance(context).capture(boxOpenStatisticId, 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static long lastDownloadClickTime;

	/**
	 * Uses an 800 ms window. For example, taps at 1000 and 1500 make the second one a double; the
	 * stored time is then reset to 0, so a third tap at 1700 counts as a new single tap.
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastDownloadClickTime;
		if (timeD < 800) {
			lastDownloadClickTime = 0;
			return true;
		}
		lastDownloadClickTime = time;
		return false;
	}
}
