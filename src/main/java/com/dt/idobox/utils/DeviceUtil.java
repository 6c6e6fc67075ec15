package com.dt.idobox.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.lang.reflect.Method;
import java.util.Locale;

public class DeviceUtil {

	public static String getLocalMacAddress(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			return info.getMacAddress();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getLocalLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * SD卡可用空间(KB)，没有SD卡返回-1
	 */
	public static long getSdCardHaveSize() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return -1;
		}
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getAvailableBytes() / 1024;
	}

	/**
	 * 收起通知栏
	 */
	public static void collapseStatusBar(Context context) {
		try {
			Object service = context.getSystemService("statusbar");
			Method collapse = service.getClass().getMethod(Build.VERSION.SDK_INT <= 16 ? "collapse" : "collapsePanels");
			collapse.invoke(service);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}
}
