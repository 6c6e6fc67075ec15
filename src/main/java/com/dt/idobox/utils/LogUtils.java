package com.dt.idobox.utils;

import android.util.Log;

import com.dt.idobox.global.Constants;

public class LogUtils {
	private static final String TAG = "iDOBox";

	public static void d(String msg) {
		if (Constants.DEBUG)
			Log.d(TAG, msg);
	}

	public static void e(Throwable tr) {
		Log.e(TAG, "", tr);
	}

	public static void e(String msg, Throwable tr) {
		Log.e(TAG, msg, tr);
	}
}
