package com.dt.idobox.body.loadad;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.dt.idobox.AfinalHttp.AsyncTask;
import com.dt.idobox.bean.BDAdvertBean;
import com.dt.idobox.bean.ToolBoxListVO;
import com.dt.idobox.bean.ToolBoxVO;
import com.dt.idobox.global.Constants;
import com.dt.idobox.utils.HttpUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度应用推广列表，转成盒子的列表；下载地址带上charge_info
 */
public class LoadAdInfoAsyncTask extends AsyncTask<Void, Void, ToolBoxListVO> {
	private Context mContext;
	private ProgressBar mProgressBar;
	private LoadCompleteListener mListener;

	static class BDAdvertListVO {
		List<BDAdvertBean> data;
	}

	public LoadAdInfoAsyncTask(Context context, ProgressBar progressBar) {
		mContext = context;
		mProgressBar = progressBar;
	}

	public void setLoadCompleteListener(LoadCompleteListener listener) {
		mListener = listener;
	}

	@Override
	protected void onPreExecute() {
		if (mProgressBar != null)
			mProgressBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected ToolBoxListVO doInBackground(Void... params) {
		try {
			String response = HttpUtils.commonGet(mContext, Constants.SERVER + "service/bdAppInfo.do?pkg=" + mContext.getPackageName());
			BDAdvertListVO list = new Gson().fromJson(response, BDAdvertListVO.class);
			if (list == null || list.data == null)
				return null;
			ToolBoxListVO vo = new ToolBoxListVO();
			vo.data = new ArrayList<ToolBoxVO>();
			for (BDAdvertBean bean : list.data) {
				ToolBoxVO item = new ToolBoxVO();
				item.packageName = bean.packageStr;
				item.versionCode = bean.versionCode;
				item.name = bean.sname;
				item.icon = bean.icon;
				item.code = bean.docid;
				item.downloadUrl = bean.download_url + "&charge_info=" + bean.charge_info;
				vo.data.add(item);
			}
			return vo;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(ToolBoxListVO result) {
		if (mProgressBar != null)
			mProgressBar.setVisibility(View.GONE);
		if (mListener != null)
			mListener.onLoadCompleteListener(result);
	}
}
