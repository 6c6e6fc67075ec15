/*
 * Gets the notification app configuration, either from JSON passed to the constructor or from the
 * server, then stores it, downloads each app's icon and shows the notification. All the work
 * happens in doInBackground. onPostExecute is empty, so the returned string goes unused.
 */
package com.dt.idobox.task;

import android.content.Context;
import android.text.TextUtils;

import com.dt.idobox.AfinalHttp.AsyncTask;
import com.dt.idobox.bean.APP;
import com.dt.idobox.bean.NotificationAppConfigVO;
import com.dt.idobox.global.Constants;
import com.dt.idobox.noti.INotifiMgr;
import com.dt.idobox.noti.INotification;
import com.dt.idobox.utils.FileHelper;
import com.dt.idobox.utils.HttpUtils;
import com.dt.idobox.utils.SerializableUtils;
import com.google.gson.Gson;

/**
 * Notification配置获取
 * @description
 *　１．从网络端（或传入的Json）获取配置信息
 *　２．存储配置信息
 *　３．下载icon文件并存储在本地
 *　4.显示notification通知栏
 * 
 */
public class RqAppConfig extends AsyncTask<Void, Void, String> {
	private NotificationAppConfigVO mNotificationAppConfigVO;
	private String mJson;
	private Context mContext;
	private Gson mGson = new Gson();

	public RqAppConfig(Context context) {
		mContext = context;
		// An empty mJson makes doInBackground fetch the configuration from the server.
		mJson = "";
	}

	public RqAppConfig(Context context, String appConfigArray) {
		mContext = context;
		mJson = appConfigArray;
	}

	@Override
	protected String doInBackground(Void... params) {

		try {
			String sJson = "";
			if (!TextUtils.isEmpty(mJson)) {
				sJson = mJson;
			} else {
				sJson = HttpUtils.commonGet(mContext, Constants.SERVER + "service/appConfigArray.do?pkg=" + mContext.getPackageName() + "");
			}
			try {

				mNotificationAppConfigVO = mGson.fromJson(sJson, NotificationAppConfigVO.class);
				if (mNotificationAppConfigVO != null) {
					// Saves the parsed object under Constants.IBOXDIR before INotifiMgr converts
					// it to the local form.
					SerializableUtils.inputSerializableFile(Constants.IBOXDIR, mNotificationAppConfigVO, "NotificationAppConfig_Net");
					INotifiMgr.AppConfigNetConverLocal(mContext, mNotificationAppConfigVO);
				}
				try {
					// When parsing gave null this loop throws, the catch below still returns
					// sJson, and no notification is shown.
					for (APP app : mNotificationAppConfigVO.data) {
						// Each icon download is caught on its own, so one failed icon does not
						// stop the rest or the notification.
						try {
							FileHelper.downFile(app.icon, Constants.ICONDIR, getNameByUrl(app.icon));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					INotification.showINotification(mContext);
					return sJson;

				} catch (Exception e) {
					e.printStackTrace();
					return sJson;
				}

			} catch (Exception e) {
				e.printStackTrace();
				return sJson;
			}
		} catch (Exception e) {

			e.printStackTrace();

		}
		// Reached only when the fetch or the choice of source throws.
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
	}

	private String getNameByUrl(String url) {
		int len = url.lastIndexOf("/");
		return url.substring(len + 1, url.length());
	}

}
