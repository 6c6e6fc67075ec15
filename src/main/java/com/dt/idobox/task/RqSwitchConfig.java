/*
 * Fetches the zenvivelConfigSwitch custom config, copies its dm_sort into the static
 * Constants.dmSort, and stores Constants.isShowTabSecond through GlobalConfigMgr.setTab2Switch.
 * Nothing is returned, and no step runs after the background work.
 */
package com.dt.idobox.task;

import android.content.Context;

import com.dt.idobox.AfinalHttp.AsyncTask;
import com.dt.idobox.bean.BoxTabConfigVO;
import com.dt.idobox.global.Constants;
import com.dt.idobox.global.GlobalConfigMgr;
import com.dt.idobox.utils.HttpUtils;
import com.google.gson.Gson;

/**
 * dm开关控制
 * 
 */
public class RqSwitchConfig extends AsyncTask<Void, Void, Void> {

	private Context mContext;
	private Gson mGson = new Gson();

	public RqSwitchConfig(Context context) {
		this.mContext = context;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Values change only when the full data.zenvivelConfigSwitch path is present. A failed or
		// partial reply leaves them as they were.
		try {
			String result = HttpUtils.commonGet(mContext, Constants.SERVER + "service/customConfig.do?code="
					+ "zenvivelConfigSwitch" + "&pkg=" + mContext.getPackageName());
			BoxTabConfigVO boxTabVO = mGson.fromJson(result, BoxTabConfigVO.class);
			if (boxTabVO != null && boxTabVO.data != null && boxTabVO.data.zenvivelConfigSwitch != null) {
				// Constants.dmSort is static, so any code that reads it after this task runs sees
				// the new value.
				Constants.dmSort = boxTabVO.data.zenvivelConfigSwitch.dm_sort;//dm排序
				GlobalConfigMgr.setTab2Switch(mContext, Constants.isShowTabSecond);//游戏栏目
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}

}
