/*
 * Decides whether the recommendation panels should show an update hint by comparing fresh server
 * lists with the lists cached on the previous run. doInBackground reads both cached lists first.
 * It then fetches the tool list, plus the game list when Constants.isShowTabSecond is set.
 * onPostExecute parses the replies, overwrites each cache with any non-empty reply, and asks
 * compareToolBoxData for a change count. The old caches were read before any overwrite, so each
 * comparison is old against new, and msgListener.onNewMsg fires at most once per run because each
 * call that counts a change returns right after it.
 */
package com.dt.idobox.task;

import android.content.Context;
import android.text.TextUtils;

import com.dt.idobox.AfinalHttp.AsyncTask;
import com.dt.idobox.SSPelf;
import com.dt.idobox.bean.ToolBoxListVO;
import com.dt.idobox.bean.ToolBoxVO;
import com.dt.idobox.global.Constants;
import com.dt.idobox.utils.HttpUtils;
import com.dt.idobox.utils.LogHelper;
import com.dt.idobox.utils.PackageUtils;
import com.dt.idobox.utils.SerializableUtils;
import com.google.gson.Gson;

/**
 * 物料推荐（工具箱与游戏栏目的物料）服务器数据与本地缓存数据的比较，用以给出是否显示更新提示
 */
public class CompareBoxData extends AsyncTask<Void, Void, String[]> {
	private final String TAG = "CompareToolBoxDataTask";
	/**
	 * Cached lists read in doInBackground and held until onPostExecute; they stay null when no
	 * cache exists yet.
	 */
	private ToolBoxListVO localToolSearchList;
	private ToolBoxListVO localDiySearchList;
	private Context context;
	private SSPelf.BoxMsgChangeListener msgListener;
	private Gson mGson = new Gson();

	public CompareBoxData(Context context, SSPelf.BoxMsgChangeListener msgListener) {
		this.context = context;
		this.msgListener = msgListener;
	}

	@Override
	protected String[] doInBackground(Void... params) {
		String result = null;
		String resultDiy = null;
		try {
			// 从本地获取上次比较的信息
			localToolSearchList = (ToolBoxListVO) SerializableUtils.readSerializableFile("toolSearch", context);
			localDiySearchList = (ToolBoxListVO) SerializableUtils.readSerializableFile("diySearch", context);
			// 从服务器获取最新返回的Json格式信息
			result = HttpUtils.commonGet(context, Constants.SERVER + "service/toolSearch.do?pkg=" + context.getPackageName());
			// 游戏栏目
			if (Constants.isShowTabSecond) {
				resultDiy = HttpUtils.commonGet(context, Constants.SERVER + "service/diySearch.do?pkg=" + context.getPackageName());
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including one in the cache reads, yields null, which onPostExecute
			// treats as nothing to do.
			return null;
		}
		// resultDiy stays null when the game tab is off, so the game branch in onPostExecute is
		// skipped.
		return new String[] { result, resultDiy };
	}

	@Override
	protected void onPostExecute(String[] toolboxArr) {
		if(toolboxArr == null){
			return;
		}
		String result = toolboxArr[0];
		String resultDiy = toolboxArr[1];
		try {
			ToolBoxListVO toolBoxListVO = mGson.fromJson(result, ToolBoxListVO.class);

			/** 工具列表 */
			if (toolBoxListVO != null && toolBoxListVO.data != null && toolBoxListVO.data.size() > 0) {
				// The reply replaces the cache before the comparison, which still uses
				// localToolSearchList captured earlier; the next run will compare against this
				// reply.
				SerializableUtils.inputSerializableFile(toolBoxListVO, "toolSearch", context);
				int count = compareToolBoxData(localToolSearchList, toolBoxListVO);
				if (msgListener != null && count > 0) {
					LogHelper.d(TAG, "推荐应用物料有变化");
					msgListener.onNewMsg();
					return;
				}
			}
			
			/** 游戏列表 */
			if (!TextUtils.isEmpty(resultDiy) && Constants.isShowTabSecond) {
				ToolBoxListVO toolBoxListVO_diy = mGson.fromJson(resultDiy, ToolBoxListVO.class);
				if (toolBoxListVO_diy != null && toolBoxListVO_diy.data != null && toolBoxListVO_diy.data.size() > 0) {
					SerializableUtils.inputSerializableFile(toolBoxListVO_diy, "diySearch", context);
					// No earlier game cache means the tab has data for the first time, which
					// counts as new content without any comparison.
					if (localDiySearchList == null){
						msgListener.onNewMsg();
						LogHelper.d(TAG, "游戏栏目开启");
					} else {
						int count = compareToolBoxData(localDiySearchList, toolBoxListVO_diy);
						if (count > 0) {
							LogHelper.d(TAG, "游戏物料有变化 ");
							msgListener.onNewMsg();
							return;
						}
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 比较物料中是否有新物料，是否有应用版本变化
	 * 
	 * @param listCached 本地缓存的物料
	 * @param listServer 服务器返回的物料
	 * @return 变化的数量
	 */
	public int compareToolBoxData(ToolBoxListVO listCached, ToolBoxListVO listServer) {
		// Counts server items whose package name is new, plus matched items whose versionCode
		// differs and whose app is installed; items the server dropped are not counted. Example:
		// cache {a v1, b v1} and server {a v2, c v1}, with a installed, count a once and c once,
		// giving 2.
		int count = 0;
		try {
			// 本地无缓存物料
			if (listCached == null || listCached.data == null || listCached.data.size() == 0) {
				// An empty cache reports 1, so the caller treats first data as a change.
				return 1;
			} else if (listServer == null || listServer.data == null || listServer.data.size() == 0) {
				return 0;
			} else {
				for (ToolBoxVO itemServer : listServer.data) { // 服务器端推荐列表
					boolean flag = false;
					for (ToolBoxVO itemLocal : listCached.data) { // 本地列表
						if (itemServer.packageName.equals(itemLocal.packageName)) {
							flag = true;
							if (!itemServer.versionCode.equals(itemLocal.versionCode)) {
								if (PackageUtils.isAppInstalled(context, itemServer.packageName)) {
									count++;
									LogHelper.d(TAG, "版本有变化");
								}
							}
							// Stops at the first cached match, so duplicate package names in the
							// cache are not counted twice.
							break;
						}
					}
					if (!flag) {
						count++;
						LogHelper.d(TAG, "有新增物料");
					}
				}
			}
		} catch (Exception e) {
			// An exception, such as a null packageName, ends the loops, and the count reached so
			// far is returned.
			e.printStackTrace();
		}
		return count;
	}
}
