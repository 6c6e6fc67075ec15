/*
 * Fetches a per-app list of disabled ad slots from a remote control server and answers, for each
 * slot key, whether its ad may be shown. fetch performs a GET on a worker thread and hands the
 * parsed string array to a Callback on the UI thread. initSwitchState wraps fetch: it flattens the
 * array into the static sSwitchStatus and saves it through GlobalConfigMgr. getSwitchStatus reads
 * that static string, reloading it from GlobalConfigMgr when it is empty. A call before any
 * successful fetch therefore uses the stored copy, or the request-error rule when nothing is
 * stored.
 */
package com.dt.idobox.mgr;

import android.content.Context;
import android.text.TextUtils;

import com.zenvivel.commons.thread.ThreadUtils;
import com.dt.idobox.global.GlobalConfigMgr;
import com.dt.idobox.utils.HttpUtils;
import com.dt.idobox.utils.LogHelper;
import com.dt.idobox.utils.NetworkUtils;
import com.dt.idobox.utils.PackageUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;

public class ADSwitchManager {
	/**
	 * Slot keys passed to getSwitchStatus; a key is hidden when its text appears inside the
	 * flattened server list.
	 */
	public static final String KP = "kp";
	public static final String ZHOULI = "zhouli";
	public static final String JSQYS = "jsqys";
	public static final String MONEY = "money";
	public static final String GJX = "gjx";
	public static final String TCSP = "tcsp";
	public static final String WJJ = "wjj";
	public static final String GIFT = "gift";
	public static final String YYCG = "yycg";
	public static final String TZL = "tzl";
	public static final String XXL = "xxl";
	public static final String WORD = "word";
	public static final String WEBVIEW = "webview";
	
	private static final String TAG = ADSwitchManager.class.getName();
	private static final String SERVER = "http://ctrl.server.example:3001/server/dadata";
	/**
	 * Holds Arrays.toString of the last server list, e.g. {"kp","gift"} becomes "[kp, gift]";
	 * every instance shares it.
	 */
	public static String sSwitchStatus = "";
	/**
	 * Consulted only when no switch list is known; while it is true, such lookups report hidden.
	 * It starts true, and both callbacks in initSwitchState set it to true.
	 */
	static boolean isRequestError = true;

	public interface Callback {
		void onGetADSwitch(String[] switches);

		void onFailure();
	}

	public interface Listener {
		void onSucess();

		void onFailure();
	}

	Context mContext;
	String mPackageName;
	String mChannel;
	int mVersionCode;
	Listener mListener;

	public static class Builder {
		private Context mContext;
		private String mPackageName;
		private String mChannel;
		private int mVersionCode;

		/**
		 * Defaults come from the context: its package name, the UMENG_CHANNEL meta-data and the
		 * package version code. The setters override them before build.
		 */
		public Builder(Context context) {
			mContext = context;
			mPackageName = context.getPackageName();
			mChannel = ChannelMgr.getUmengChannel(context);
			mVersionCode = PackageUtils.getVersionCode(context);
		}

		public Builder setPackageName(String packageName) {
			mPackageName = packageName;
			return this;
		}

		public Builder setChannel(String channel) {
			mChannel = channel;
			return this;
		}

		public Builder setVersionCode(int versionCode) {
			mVersionCode = versionCode;
			return this;
		}

		public ADSwitchManager build() {
			return new ADSwitchManager(mContext, mPackageName, mChannel,
					mVersionCode);
		}
	}

	public ADSwitchManager(Context context, String packageName, String channel,
			int versionCode) {
		mContext = context;
		mPackageName = packageName;
		mChannel = channel;
		mVersionCode = versionCode;
	}

	/**
	 * Leaves all fields unset; fetch then builds the query with the text "null" and version 0.
	 */
	public ADSwitchManager() {
	}

	public void fetch(final Callback callback) {
		ThreadUtils.runOnWorker(new Runnable() {
			@Override
			public void run() {

				try {
					// Values are concatenated without URL encoding, e.g. package com.a, channel
					// 360 and version 12 give ?packageName=com.a&channel=360&version=12.
					String url = SERVER + "?packageName=" + mPackageName
							+ "&channel=" + mChannel + "&version="
							+ mVersionCode;
					String jsonString = HttpUtils.commonGet(mContext, url);
					JSONObject jsonObject = new JSONObject(jsonString);
					// Any failure here, including a network error, malformed JSON or a missing
					// "open" or "data" key, ends in the catch and reaches onFailure instead.
					if (jsonObject.getBoolean("open")) {
						JSONArray jsArray = jsonObject.getJSONArray("data");
						String[] switches = new String[jsArray.length()];
						for (int i = 0; i < jsArray.length(); i++) {
							switches[i] = jsArray.getString(i);
						}
						postResult(switches, callback);
					} else {
						// A closed switch reports an empty array, which initSwitchState stores as
						// "[]", so every key is shown.
						String[] switches = new String[0];
						postResult(switches, callback);
					}
				} catch (Exception e) {
					e.printStackTrace();
					postError(callback);
				}
			}
		});
	}

	final void postResult(final String[] result, final Callback callback) {
		ThreadUtils.runOnUi(new Runnable() {

			@Override
			public void run() {
				callback.onGetADSwitch(result);
			}
		});
	}

	final void postError(final Callback callback) {
		ThreadUtils.runOnUi(new Runnable() {

			@Override
			public void run() {
				callback.onFailure();
			}
		});
	}

	public void initSwitchState(Context appContext, Listener listener) {
		// Stored before fetching so the callbacks, which run later on the UI thread, can see it.
		mListener = listener;
		initSwitchState(appContext);

	}

	public void initSwitchState(Context appContext) {
		this.fetch(new Callback() {

			@Override
			public void onGetADSwitch(String[] switches) {
				try {
					// Arrays.toString never yields an empty string (an empty array gives "[]"), so
					// every successful response overwrites the stored status and notifies the
					// listener.
					if (!TextUtils.isEmpty(Arrays.toString(switches))) {
						// 保存数据
						sSwitchStatus = Arrays.toString(switches);
						GlobalConfigMgr.setAdsSwitch(mContext, sSwitchStatus);

						if (mListener != null) {
							mListener.onSucess();
						}
					}
					isRequestError = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
				isRequestError = true;
				if (mListener != null) {
					mListener.onFailure();
				}
			}
		});
	}

	public static boolean getSwitchStatus(String key, Context context) {
		boolean iSshow = true;
		// A channel still inside its market delay hides every slot, whatever the server list says.
		if (ChannelMgr.isDelayOpenByMtk(context)) {
			LogHelper.v(TAG, "channel:" + ChannelMgr.getUmengChannel(context)
					+ " " + "延时打开");
			return false;
		}
		if (TextUtils.isEmpty(sSwitchStatus)) {
			sSwitchStatus = GlobalConfigMgr.getAdsSwitch(context);
		}

		// No list was fetched or stored: hide when the request-error flag is set or there is no
		// network, otherwise show.
		if (TextUtils.isEmpty(sSwitchStatus)) {
			if (isRequestError || !NetworkUtils.isNetworkAvaialble(context)) {
				iSshow = false;
				LogHelper.v(TAG, "广告位请求失效");
			} else {
				iSshow = true;
			}
		} else {
			// keys listed in the switch status are turned off
			if (sSwitchStatus.contains(key)) {
				iSshow = false;
			} else {
				iSshow = true;
			}
		}

		LogHelper.v(TAG, "channel:" + ChannelMgr.getUmengChannel(context) + " "
				+ key + ":" + iSshow);
		LogHelper.v(TAG, "flag:" + isRequestError + " " + sSwitchStatus);

		return iSshow;
	}

}
