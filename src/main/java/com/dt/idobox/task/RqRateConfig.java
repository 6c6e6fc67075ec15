/*
 * Asks the server whether the rating prompt is on for this package and, if so, shows a dialog that
 * can open a market page. doInBackground posts the query and returns the raw reply, or null when
 * it is empty or the request fails. onPostExecute reads the first data entry and builds the dialog
 * from its market_package and alert_content. Choosing OK records that the user rated; choosing
 * cancel records when the prompt was dismissed.
 */
package com.dt.idobox.task;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.dt.idobox.AfinalHttp.AsyncTask;
import com.dt.idobox.global.Constants;
import com.dt.idobox.global.GlobalConfigMgr;
import com.dt.idobox.mgr.ChannelMgr;
import com.dt.idobox.utils.HttpUtils;
import com.dt.idobox.utils.LayoutResIDUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class RqRateConfig extends AsyncTask<Void, Void, String> {

	Context mContext;

	public RqRateConfig(Context context) {
		this.mContext = context;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			// Form body that selects the app_review_config grid rows whose app_packge.name equals
			// this package.
			String sql = "code=app_review_config&sql=app_packge.name=" + mContext.getPackageName();
			String result = HttpUtils.commonPost(mContext, Constants.SERVER + "service/customGridSql.do", sql);
			if (!TextUtils.isEmpty(result)) {
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		JSONObject jsonObj;
		try {
			// A null result makes this throw, and the empty catch below skips the dialog silently;
			// an empty data array does the same at getJSONObject(0).
			jsonObj = new JSONObject(result);
			if (jsonObj.optInt("result") == 0) {
				JSONArray array = jsonObj.optJSONArray("data");
				if (array != null) {
					JSONObject jo = array.getJSONObject(0);
					if (jo.optInt("is_open") == 1) {
						if (jo.opt("market_package") != null) {
							JSONArray ja = jo.optJSONArray("market_package");
							if (ja != null && ja.length() > 0) {
								// Only the first market_package entry is used; its packageName and
								// searchViewName go to ChannelMgr.getMarket together with this
								// app's package.
								String pkg = ja.optJSONObject(0).optString("packageName");
								String searchViewName = ja.optJSONObject(0).optString("searchViewName");
								String appPackage = mContext.getPackageName();
								String alert_content = jo.optString("alert_content");
								showAppRankDialog(pkg, searchViewName, appPackage, alert_content);
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	private void showAppRankDialog(final String s, final String sc, final String p, String alert_content) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// Title and button labels are string resources looked up by name: ido_rank, ido_ok and
		// ido_cannel.
		builder.setTitle(LayoutResIDUtils.getStringResIDByName(mContext, "ido_rank"));
		builder.setMessage(alert_content);
		builder.setPositiveButton(LayoutResIDUtils.getStringResIDByName(mContext, "ido_ok"),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// When no market intent comes back, ChannelMgr.appRate is used instead;
						// either way the rank flag is set afterwards.
						Intent intent = ChannelMgr.getMarket(s, sc, p, mContext);
						if (intent != null) {
							mContext.startActivity(intent);
						} else {
							ChannelMgr.appRate(mContext);
						}
						GlobalConfigMgr.setIsRank(mContext, true);
					}
				});
		builder.setNegativeButton(LayoutResIDUtils.getStringResIDByName(mContext, "ido_cannel"),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Stores the time in whole seconds since the epoch, not milliseconds.
						GlobalConfigMgr.setLastRankAlertTime(mContext, System.currentTimeMillis() / 1000);
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

}
