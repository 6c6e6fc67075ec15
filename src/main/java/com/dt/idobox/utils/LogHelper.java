package com.dt.idobox.utils;

import android.util.Log;

import com.dt.idobox.global.Constants;

public class LogHelper {

	public static void d(String tag, String msg) {
		if (Constants.DEBUG)
			Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void v(String tag, String msg) {
		if (Constants.DEBUG)
			Log.v(tag, msg);
	}
}
