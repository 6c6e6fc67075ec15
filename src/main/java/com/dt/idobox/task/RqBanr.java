/*
 * Decides whether a banner is shown and with which entries, reporting through the handler. Message
 * 3 carries a JSON array string of entries that pass isShowImage and have is_open 1; empty message
 * 4 comes from sendMsgForHideBanner. onPreExecute answers from the two cached replies, and
 * doInBackground fetches both again, refreshes the caches and answers a second time, so the
 * handler may get two messages per run. The grid list is read or fetched only when the config's
 * data.sdk_ad_config.is_open is 1.
 */
package com.dt.idobox.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dt.idobox.AfinalHttp.AsyncTask;
import com.dt.idobox.global.Constants;
import com.dt.idobox.utils.HttpUtils;
import com.dt.idobox.utils.SerializableUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RqBanr extends AsyncTask<Void, Void, String> {
	private Context mContext;
	private Handler handler;

	public RqBanr(Context context, Handler handler) {
		mContext = context;
		this.handler = handler;
	}

	@Override
	protected void onPreExecute() {
		try {
			String apiInfoDB = (String) SerializableUtils.readSerializableFile("customConfig_sdk_ad_config",
					mContext);
			if (!TextUtils.isEmpty(apiInfoDB)) {
			JSONObject jo = new JSONObject(apiInfoDB);
			JSONObject info = jo.optJSONObject("data");
			// A missing config cache, a missing sdk_ad_config or an is_open other than 1 falls
			// through to message 4.
			if (info != null && info.optJSONObject("sdk_ad_config") != null){
			int isOpen = info.optJSONObject("sdk_ad_config").optInt("is_open");
				
			if (isOpen == 1) {
					String apiImgInfoDB = (String) SerializableUtils.readSerializableFile(
						"customGridSql_sdk_ad_config", mContext);
					// Without a cached grid reply, building this JSONObject throws and the catch
					// ends the method with no message sent.
					JSONObject imgInfo = new JSONObject(apiImgInfoDB);
					List<JSONObject> sspList = new ArrayList<JSONObject>();

					JSONArray data = imgInfo.optJSONArray("data");
					// An absent or empty data array, or a list that filters down to nothing, falls
					// through to message 4.
					if (data != null && data.length() > 0) {
						for (int i = 0; i < data.length(); i++) {
							if (isShowImage(data.optJSONObject(i))) {
								if (data.optJSONObject(i).optInt("is_open") == 1) {
									sspList.add(data.optJSONObject(i));
								}
							}
						}
						JSONArray filterJson = new JSONArray(sspList);
						if (filterJson.length() != 0) {
							Message msg = new Message();
							msg.what = 3;
							msg.obj = filterJson.toString();
							handler.sendMessage(msg);
							return;
						}
					}
			}
			}
			}
			sendMsgForHideBanner();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String doInBackground(Void... arg0) {
		try {
			String result = HttpUtils.commonGet(mContext, Constants.SERVER + "service/customConfig.do?code="
					+ "sdk_ad_config" + "&pkg=" + mContext.getPackageName());
			if (!TextUtils.isEmpty(result)) {

				JSONObject sspLimit = new JSONObject(result);
				// The config reply is cached before is_open is checked, so the next run's
				// onPreExecute sees it even when the banner is closed.
				SerializableUtils.inputSerializableFile(result, "customConfig_sdk_ad_config",
						mContext);
				JSONObject info = sspLimit.optJSONObject("data");
				if (info != null && info.optJSONObject("sdk_ad_config") != null) {
					int isOpen = info.optJSONObject("sdk_ad_config").optInt("is_open");
					if (isOpen == 1) {
						String ssqResult = HttpUtils.commonGet(mContext, Constants.SERVER
								+ "service/customGridSql.do?code=" + "sdk_ad_config" + "&pkg="
								+ mContext.getPackageName());
						// A null grid reply makes this throw; the catch then ends the method with
						// no message sent.
						JSONObject jo = new JSONObject(ssqResult);
						// Only result 0 refreshes the grid cache; any other value keeps the old
						// cache and falls through to message 4.
						if (jo.optInt("result") == 0) {
							SerializableUtils.inputSerializableFile(ssqResult, "customGridSql_sdk_ad_config",
									mContext);
							List<JSONObject> sspList = new ArrayList<JSONObject>();
							JSONArray data = jo.optJSONArray("data");
							if (data != null && data.length() > 0) {
								for (int i = 0; i < data.length(); i++) {
									if (isShowImage(data.optJSONObject(i))) {
										if (data.optJSONObject(i).optInt("is_open") == 1) {
											sspList.add(data.optJSONObject(i));
										}
									}
								}
								JSONArray filterJson = new JSONArray(sspList);
								if (filterJson.length() != 0) {
									Message msg = new Message();
									msg.what = 3;
									msg.obj = filterJson.toString();
									handler.sendMessage(msg);
									return null;
								}
							} else {
								// An absent or empty data array returns with no message here,
								// whereas onPreExecute sends message 4 in that case.
								return null;
							}
						}
					}
				}
			}
			sendMsgForHideBanner();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * True for a null entry, or when the first element of the entry's app_packge array has name
	 * "All" or this app's package name; only that first element is checked. Example:
	 * [{"name":"All"}] passes, [{"name":"other"},{"name":"<this package>"}] fails, and an entry
	 * without app_packge fails.
	 */
	public boolean isShowImage(JSONObject jb) {
		boolean isShowImage = false;
		if (jb != null) {
			JSONArray ary = jb.optJSONArray("app_packge");
			if (ary != null) {
				JSONObject appJb = ary.optJSONObject(0);
				if (appJb != null && appJb.optString("name").equals("All")) {
					isShowImage = true;
				} else if (appJb != null && appJb.optString("name").equals(mContext.getPackageName())) {
					isShowImage = true;
				}
			}
		} else {
			isShowImage = true;
		}
		return isShowImage;
	}

	private void sendMsgForHideBanner() {
		handler.sendEmptyMessage(4);
	}
}
