/*
 * Stores two download settings, automatic download on Wi-Fi and multiple concurrent tasks, in a
 * JSON file through JsonMgr and announces changes with local broadcasts. One process-wide
 * instance, created with the application context, reloads the file on every read and write. The
 * file, not the cached bean, is therefore the source of truth. Each setter loads the bean, changes
 * one flag, writes the whole bean back and then broadcasts its action, so receivers that re-read
 * see the new value.
 */
package com.dt.idobox.mgr;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class DownloadPreference {

	public static final String ACTION_WIFI_AUTO_DL_CONFIG_CHANGE = "DownloadPreference.ACTION_WIFI_AUTO_DL_CONFIG_CHANGE";

	public static final String ACTION_MULTI_DL_TASK_CONFIG_CHANGE = "DownloadPreference.ACTION_MULTI_DL_TASK_CONFIG_CHANGE";

	private static final String PREFERENCE_FILE_NAME = "DownloadManager.pref";

	private static DownloadPreference sDownloadPreference;

	private Context mContext;

	private DownloadPreferenceBean mDownloadPreferenceBean;

	/**
	 * Synchronized so concurrent first calls create only one instance; keeping the application
	 * context means no activity is held.
	 */
	public static synchronized DownloadPreference getInstance(Context context) {
		if (sDownloadPreference == null) {

			sDownloadPreference = new DownloadPreference(
					context.getApplicationContext());
		}

		return sDownloadPreference;
	}

	private DownloadPreference(Context context) {
		mContext = context;
		// Prepares the JsonMgr data directory before any read or write of the preference file.
		JsonMgr.initDataDir();
	}

	private void loadFromFile() {
		mDownloadPreferenceBean = (DownloadPreferenceBean) JsonMgr
				.readJsonData(PREFERENCE_FILE_NAME,
						DownloadPreferenceBean.class);

		// A missing or unreadable file yields a fresh bean whose two flags both default to true.
		if (mDownloadPreferenceBean == null) {
			mDownloadPreferenceBean = new DownloadPreferenceBean();
		}
	}

	public void setWifiAutoDownload(boolean isWifiAutoDownload) {
		loadFromFile();

		mDownloadPreferenceBean.setWifiAutoDownload(isWifiAutoDownload);

		JsonMgr.writeData(mDownloadPreferenceBean, PREFERENCE_FILE_NAME);

		LocalBroadcastManager.getInstance(
				mContext).sendBroadcast(
				new Intent(ACTION_WIFI_AUTO_DL_CONFIG_CHANGE));
	}

	public void setMultiDownloadTask(boolean isMultiDownloadTask) {
		loadFromFile();

		mDownloadPreferenceBean.setMultiDownloadTask(isMultiDownloadTask);

		JsonMgr.writeData(mDownloadPreferenceBean, PREFERENCE_FILE_NAME);

		LocalBroadcastManager.getInstance(
				mContext).sendBroadcast(
				new Intent(ACTION_MULTI_DL_TASK_CONFIG_CHANGE));
	}

	public boolean isWifiAutoDownload() {
		loadFromFile();

		return mDownloadPreferenceBean.isWifiAutoDownload();
	}

	public boolean isMultiDownloadTask() {
		loadFromFile();

		return mDownloadPreferenceBean.isMultiDownloadTask();
	}

	class DownloadPreferenceBean {

		/**
		 * Defaults used when the file has never been written.
		 */
		private boolean isWifiAutoDownload = true;

		private boolean isMultiDownloadTask = true;

		public void setWifiAutoDownload(boolean isWifiAutoDownload) {
			this.isWifiAutoDownload = isWifiAutoDownload;
		}

		public void setMultiDownloadTask(boolean isMultiDownloadTask) {
			this.isMultiDownloadTask = isMultiDownloadTask;
		}

		public boolean isWifiAutoDownload() {
			return isWifiAutoDownload;
		}

		public boolean isMultiDownloadTask() {
			return isMultiDownloadTask;
		}

	}

}
