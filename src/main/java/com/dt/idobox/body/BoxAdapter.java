package com.dt.idobox.body;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dt.idobox.bean.ToolBoxListVO;
import com.dt.idobox.bean.ToolBoxVO;
import com.dt.idobox.download.DownloadInfo;
import com.dt.idobox.download.DownloadManager;
import com.dt.idobox.download.DownloadService;
import com.dt.idobox.global.Constants;
import com.dt.idobox.global.IUtils;
import com.dt.idobox.mgr.ChannelMgr;
import com.dt.idobox.utils.LayoutResIDUtils;
import com.dt.idobox.utils.PackageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.util.ArrayList;

/**
 * 盒子列表，每行3个应用；点击打开、去市场/详情或下载安装
 */
public class BoxAdapter extends BaseAdapter {
	/** 下一次点击来自banner */
	public static boolean sIsFromBnrClick = false;

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<ToolBoxListVO> mList = new ArrayList<ToolBoxListVO>();
	private boolean mFromNotifcation;
	private ChangeTabCallBack mCallback;
	private int mFeedbackTextColor;
	private int mTabTitleTextNormalColor;
	private int mTabTitleTextPressedColor;
	private int mItemBg;
	private View.OnClickListener mFbClickListener;
	private int mCurTab = 1;
	private DisplayImageOptions mOptions;

	public interface ChangeTabCallBack {
		void changeMustInstallList();

		void changeAppsList();
	}

	public static class Holder {
		public View layout_1, layout_2, layout_3;
		View[] layouts;
		ImageView[] icons;
		TextView[] names;
		TextView[] states;
	}

	public BoxAdapter(Context context, LayoutInflater inflater) {
		mContext = context;
		mInflater = inflater;
		IUtils.initImageLoaderConfig(context);
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageOnLoading(LayoutResIDUtils.getDrawableResIDByName(context, "default_small_app_icon")).build();
	}

	public void setFromNotifcation(boolean fromNotifcation) {
		mFromNotifcation = fromNotifcation;
	}

	public void setmCallback(ChangeTabCallBack callback) {
		mCallback = callback;
	}

	public void setFeedbackTextColor(int color) {
		mFeedbackTextColor = color;
	}

	public void setTabTitleTextNormalColor(int color) {
		mTabTitleTextNormalColor = color;
	}

	public void setTabTitleTextPressedColor(int color) {
		mTabTitleTextPressedColor = color;
	}

	public void setItemBg(int resId) {
		mItemBg = resId;
	}

	public void setFbClickListener(View.OnClickListener listener) {
		mFbClickListener = listener;
	}

	public void setmList(ArrayList<ToolBoxListVO> list) {
		mList = list == null ? new ArrayList<ToolBoxListVO>() : list;
	}

	/**
	 * @param tab 1 推荐应用，2 第二栏目
	 */
	public void changeTabAppsTitle(int tab) {
		mCurTab = tab;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(LayoutResIDUtils.getLayoutResIDByName(mContext, "ido_toolbox_list_item"), parent, false);
			holder = new Holder();
			holder.layouts = new View[3];
			holder.icons = new ImageView[3];
			holder.names = new TextView[3];
			holder.states = new TextView[3];
			for (int i = 0; i < 3; i++) {
				holder.layouts[i] = convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "layout_" + (i + 1)));
				holder.icons[i] = (ImageView) convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "app_icon_" + (i + 1)));
				holder.names[i] = (TextView) convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "app_name_" + (i + 1)));
				holder.states[i] = (TextView) convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "app_state_" + (i + 1)));
				if (mItemBg != 0)
					holder.layouts[i].setBackgroundResource(mItemBg);
			}
			holder.layout_1 = holder.layouts[0];
			holder.layout_2 = holder.layouts[1];
			holder.layout_3 = holder.layouts[2];
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ArrayList<ToolBoxVO> apps = mList.get(position).data;
		for (int i = 0; i < 3; i++) {
			if (apps == null || i >= apps.size()) {
				holder.layouts[i].setVisibility(View.INVISIBLE);
				holder.layouts[i].setOnClickListener(null);
				continue;
			}
			final ToolBoxVO vo = apps.get(i);
			holder.layouts[i].setVisibility(View.VISIBLE);
			holder.names[i].setText(vo.name);
			holder.states[i].setText(getStateText(vo));
			ImageLoader.getInstance().displayImage(vo.icon, holder.icons[i], mOptions);
			holder.layouts[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onAppClick(vo);
				}
			});
		}
		return convertView;
	}

	private String getSavePath(ToolBoxVO vo) {
		return Constants.DOWNDIR + IUtils.getMD5APKName(vo.packageName, vo.versionCode);
	}

	final String getStateText(ToolBoxVO vo) {
		if (vo.isInstall && !vo.isUpdate) {
			return LayoutResIDUtils.getStringByStringResIDByName(mContext, "ido_open");
		}
		DownloadInfo info = DownloadService.getDownloadManager(mContext).checkDownloadIng(getSavePath(vo) + ".tmp");
		if (info != null && info.getFileLength() > 0
				&& (info.getState() == HttpHandler.State.LOADING || info.getState() == HttpHandler.State.STARTED)) {
			return info.getProgress() * 100 / info.getFileLength() + "%";
		}
		if (new File(getSavePath(vo)).exists()) {
			return LayoutResIDUtils.getStringByStringResIDByName(mContext, "ido_install");
		}
		return LayoutResIDUtils.getStringByStringResIDByName(mContext, vo.isUpdate ? "ido_update" : "ido_download");
	}

	final void onAppClick(ToolBoxVO vo) {
		boolean isFromBnrClick = sIsFromBnrClick;
		sIsFromBnrClick = false;
		if (IBoxManager.isFastDoubleClick()) {
			return;
		}
		if (vo.isInstall && !vo.isUpdate) {
			PackageUtils.startupApp(mContext, vo.packageName);
			return;
		}
		if (Constants.isGPVersion) {
			ChannelMgr.jump2GooglePlay(mContext, vo.packageName);
			return;
		}
		if (vo.detailOpen == 1 && !TextUtils.isEmpty(vo.detailUrl)) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(vo.detailUrl));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
			return;
		}
		if (vo.extInfo3 != null && !TextUtils.isEmpty(vo.extInfo3.marketPackage)
				&& PackageUtils.isAppInstalled(mContext, vo.extInfo3.marketPackage)) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + vo.packageName));
			intent.setPackage(vo.extInfo3.marketPackage);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
			return;
		}
		String path = getSavePath(vo);
		if (new File(path).exists() && PackageUtils.checkApkValidity(mContext, path)) {
			PackageUtils.installAppAndRunAfterInstall(mContext, path);
			return;
		}
		DownloadManager.DLFromOrigin origin = DownloadManager.logicDlFromState(false, isFromBnrClick, mCurTab == 2, mFromNotifcation, false);
		DownloadService.getDownloadManager(mContext).addNewDownload(vo.downloadUrl, vo.name, path, vo.packageName, vo.icon, true, origin, null, false);
		Toast.makeText(mContext, LayoutResIDUtils.getStringResIDByName(mContext, "ido_downloading"), Toast.LENGTH_SHORT).show();
		notifyDataSetChanged();
	}
}
