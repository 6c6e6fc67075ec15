package com.dt.idobox.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanvenor.autoupdater.utils.NetworkUtils2;

public class NetworkUtils {

	public static boolean isNetworkAvaialble(Context context) {
		return NetworkUtils2.isNetworkAvailable(context);
	}

	public static boolean isWifiNetworkAvaialble(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
