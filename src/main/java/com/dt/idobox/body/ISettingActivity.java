/*
 * Shows a settings screen with two notification switches and a grid of the apps saved for the
 * custom notification, and lets the user swap any of those apps for another. The grid is filled
 * from a locally serialized config. Tapping an entry stores it as the current selection and opens
 * a dialog. The dialog's candidates come from a background HTTP request, merged with the saved
 * config and a saved list of previously displaced apps. Picking a candidate converts it to an APP,
 * writes the updated list back, records the displaced app and refreshes the notification. The
 * selection fields must be set before the dialog opens, because both the candidate filter and the
 * replacement read them.
 */
package com.dt.idobox.body;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvenor.analyticsone.AnalyticsOne;
import com.dt.idobox.bean.APP;
import com.dt.idobox.bean.NotificationAppConfigVO;
import com.dt.idobox.bean.ToolBoxListVO;
import com.dt.idobox.bean.ToolBoxVO;
import com.dt.idobox.global.Constants;
import com.dt.idobox.global.IUtils;
import com.dt.idobox.noti.INotifiMgr;
import com.dt.idobox.noti.INotification;
import com.dt.idobox.utils.HttpUtils;
import com.dt.idobox.utils.ImageUtil;
import com.dt.idobox.utils.LayoutResIDUtils;
import com.dt.idobox.utils.PackageUtils;
import com.dt.idobox.utils.SerializableUtils;
import com.dt.idobox.weekday.IWDNotification;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 设置界面
 * 
 */
public class ISettingActivity extends Activity {

	Context mContext;
	private LayoutInflater mInflater;
	private GridView mGridView;
	private Button mBackBtn;
	private CheckBox mNotifiSwitchBtn;
	private Gson mGson = new Gson();
	private Adapter mAdapter;
	private NotificationAppConfigVO mNotifiVO;
	/**
	 * Apps shown in the main grid, in the order of the saved config; replaceAppByDialog swaps
	 * entries in place and persists the whole list.
	 */
	public ArrayList<APP> mOrderAppList = new ArrayList<APP>();
	private AlertDialog mAppDialog;
	private AppListAdapter mAppListAdapter;
	/**
	 * Candidates for the dialog grid; onPostExecute assigns a fresh list after each search, and
	 * the dialog adapter reads the field each time rather than keeping its own reference.
	 */
	public ArrayList<ToolBoxVO> mDialogAppList = new ArrayList<ToolBoxVO>();
	/**
	 * Zero means the drawable id has not been looked up yet; see getDefaultImgResId.
	 */
	private int defaultImgResId = 0;
	private DisplayImageOptions options;
	private ImageLoader mImageLoader;
	private CheckBox mWeekDaySwitchBtn;
	private LinearLayout mWeekdayLayout;

	APP mCurWithReplaceAPP;//用户当前替换的APP
	/**
	 * -1 marks that no entry is selected; replaceAppByDialog sets it back to -1 after each
	 * replacement.
	 */
	int mCurWithReplaceAPPPosition = -1;//用户当前替换APP的在列表中的位置
	/**
	 * Holds only the most recent icon fetched by syncIconPath; each call overwrites it.
	 */
	private Bitmap mIconCacheBmp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResIDUtils.getLayoutResIDByName(this, "ido_toolbox_setting_layout"));

		mInflater = getLayoutInflater();
		mContext = this;
		mBackBtn = (Button) findViewById(LayoutResIDUtils.getIdResIDByName(this, "previousBtn"));
		mBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mNotifiSwitchBtn=(CheckBox)findViewById(LayoutResIDUtils.getIdResIDByName(this, "notifcation_switch"));
		// The stored state is applied before the listener is attached, so restoring it does not
		// trigger the open or close calls.
		mNotifiSwitchBtn.setChecked(INotifiMgr.getNotifiSwitch());
		mNotifiSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				if(isChecked){
					INotifiMgr.openNotifiSwitch(ISettingActivity.this, true);
				}else if(!isChecked){
					INotification.closeNotifi(mContext);
				}
			}
		});
		mWeekDaySwitchBtn=(CheckBox)findViewById(LayoutResIDUtils.getIdResIDByName(this, "weekday_switch"));
		// Same ordering as the notification switch: restore the state first, then listen, so
		// restoring does not open or close the weekday notification.
		mWeekDaySwitchBtn.setChecked(IWDNotification.getWeekDaySwitch());
		mWeekDaySwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				if(isChecked){
					IWDNotification.openWeekDay(ISettingActivity.this, true);
				}else if(!isChecked){
					IWDNotification.closeWeekDay(mContext);
				}
			}
		});
		mWeekdayLayout=(LinearLayout)findViewById(LayoutResIDUtils.getIdResIDByName(this, "weekday_layout"));
		// The weekday row is shown only when the build-wide flag enables that feature; its switch
		// is wired up either way.
		if(Constants.isHaveWeekDayNotifi){
			mWeekdayLayout.setVisibility(View.VISIBLE);
		}else{
			mWeekdayLayout.setVisibility(View.GONE);
		}
		mGridView = (GridView) findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "gridview"));
		// The adapter is attached while mOrderAppList is still empty; the grid draws its rows
		// after onCreate returns, and by then options and mImageLoader below are set.
		mAdapter = new Adapter();
		mGridView.setAdapter(mAdapter);
		
		// When no saved config is found the grid stays empty and no replacement can be started.
		mNotifiVO = getOrderAppConfig();
		if (mNotifiVO != null) {
			orderAppConfigInstallList();//订制推荐安装列表
			mAdapter.notifyDataSetChanged();//刷新列表
		}
		
		// Shared by both adapters: icons are cached in memory and on disk and drawn with rounded
		// corners of radius 20.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(20)).build();

		// 创建配置ImageLoader
		IUtils.initImageLoaderConfig(mContext);
		mImageLoader = ImageLoader.getInstance();
	}

	@Override
	protected void onDestroy() {
		// Dismissing the dialog here keeps it from outliving the activity's window.
		if (mAppDialog != null) {
			mAppDialog.dismiss();
		}
		super.onDestroy();
	}
	/**
	 * 获取本地订制配置config
	 * @return
	 */
	private NotificationAppConfigVO getOrderAppConfig() {
		// Reads the saved config from the toolbox directory; a null result leaves the main grid
		// empty, as onCreate checks.
		return (NotificationAppConfigVO) SerializableUtils.readSerializableFile(Constants.IBOXDIR, "NotificationAppConfig_Local",
				NotificationAppConfigVO.class);
	}
	/**
	 * 订制推荐安装列表
	 */
	private void orderAppConfigInstallList() {
		// Every saved entry is kept in order, installed or not; only installed ones are flagged,
		// so the rest keep the flag value they were loaded with.
		if (mNotifiVO != null && mNotifiVO.data != null) {
			for (APP app : mNotifiVO.data) {
				if (PackageUtils.isAppInstalled(mContext, app.packageName)) {
					app.isInstall = true;
				}
				mOrderAppList.add(app);
			}
		}
	}
	public int getDefaultImgResId(){
		// The id is cached after the first nonzero lookup; if the drawable is not found, the
		// lookup repeats on every call.
		if (defaultImgResId==0) {
			defaultImgResId = LayoutResIDUtils.getDrawableResIDByName(mContext, "default_small_app_icon");
		}
		return defaultImgResId;
	}
	final void showAppListDialog(String fromCode) {

		LayoutInflater inflaterDl = getLayoutInflater();
		View layout = inflaterDl
				.inflate(LayoutResIDUtils.getLayoutResIDByName(mContext, "ido_app_gridview_layout"), null);

		// The dialog is shown first and its content replaced afterwards, so the inflated grid
		// layout becomes the dialog's whole view.
		mAppDialog = new AlertDialog.Builder(mContext).show();

		mAppDialog.setCancelable(true);
		mAppDialog.setContentView(layout);

		GridView mGridView = (GridView) layout.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "gridview"));
		// The candidate grid is set to four columns in code, overriding the layout's column count.
		mGridView.setNumColumns(4);
		// A new adapter is created for each dialog; it reads mDialogAppList, which keeps whatever
		// the previous search left until the new task finishes.
		mAppListAdapter = new AppListAdapter();
		mGridView.setAdapter(mAppListAdapter);

		// 应用搜索，替换用service
		new requestToolSearchTask().execute();
	}
	/**
	 * 把dialog选中的ToolBoxVO,APP后加入到我们的替换列表的文件中
	 * ToolBoxVO --> APP
	 * @param item
	 */
	public void replaceAppByDialog(ToolBoxVO item){
		// Only the first entry whose package name matches the selected app is replaced. If none
		// matches, the list is unchanged but is still saved and the notification still refreshed
		// below.
		for(int i=0;i<mOrderAppList.size();i++){
			if(mCurWithReplaceAPP!=null && mOrderAppList.get(i).packageName.equals(mCurWithReplaceAPP.packageName)){
				mOrderAppList.set(i, getAPPByappConfigArray(item));
				// The customized flag is recomputed for the new package at the slot where the old
				// app sat, so a replacement can gain or lose that flag.
				if(INotifiMgr.checkIsBeCustomized(mOrderAppList.get(i).packageName,mCurWithReplaceAPPPosition)){//订制推荐，后存储
					mOrderAppList.get(i).isBeCustomized=true;
				}else{
					mOrderAppList.get(i).isBeCustomized=false;
				}
				mAdapter.notifyDataSetChanged();
				if(mAppDialog!=null){
					mAppDialog.dismiss();
				}
				break;
			}
		}
		//订制推荐列表，后存储
		NotificationAppConfigVO mNotifiVOTemp=new NotificationAppConfigVO();
		// The whole list, including the new entry, is wrapped with result 0 and written over the
		// saved config that onCreate reads on the next visit.
		mNotifiVOTemp.result=0;
		mNotifiVOTemp.data=mOrderAppList;
		// Must run before the selection is reset below, because it records the app being
		// displaced, not the one chosen.
		addReplaceDownAPP(mContext);
		SerializableUtils.inputSerializableFile(Constants.IBOXDIR, mNotifiVOTemp, "NotificationAppConfig_Local");
		INotification.showINotification(mContext);
		
		//重制
		mCurWithReplaceAPP=new APP();
		mCurWithReplaceAPPPosition = -1;

    	String eventLabel = mContext.getPackageName()+"_custom_notifi_replace";
    	// One analytics event is recorded per replacement, labelled with this app's package name.
    	AnalyticsOne.getInstance(mContext).capture(eventLabel, 1, 2);
	}
	/**
	 * 把下载+替换APP加入到列表的本地文件中，放在订制列表下面，用来监听安装状态
	 * @param mContext
	 */
	public void addReplaceDownAPP(Context mContext){
		// Starts empty, so a first run with no saved file still writes a one-item list.
		ArrayList<ToolBoxVO> tempReplaceDownCongifList=new ArrayList<ToolBoxVO>();
		ArrayList<ToolBoxVO> reDownAPPList= getReplaceDownAPPList();
		int arrayLeng=0;
		if(reDownAPPList!=null){
			//判断文件输出列表是否存在相同的packPackage
			for (ToolBoxVO toolBoxVO : reDownAPPList) {
				// Counts saved entries that carry the displaced app's package name; any match
				// means it is already recorded.
				if(mCurWithReplaceAPP!=null && toolBoxVO.packageName.equals(mCurWithReplaceAPP.packageName)){
					arrayLeng++;
				}
			}
		}
		// A new file is written only when the app is not yet in it. For example, with saved
		// packages a and b, displacing b writes nothing, while displacing c writes a, b, c.
		if(arrayLeng==0){
			if(reDownAPPList!=null){//已经有数组
				tempReplaceDownCongifList=reDownAPPList;
			}
			tempReplaceDownCongifList.add(IUtils.syncAppConfigArrayANDToolSearch(mCurWithReplaceAPP));
			SerializableUtils.inputSerializableFile(Constants.IBOXDIR, tempReplaceDownCongifList, Constants.serial_setting_order_replace_downapp_config);
		}
	}
	public ArrayList<ToolBoxVO> getReplaceDownAPPList(){
		ArrayList<ToolBoxVO> replace_downapp_list=null;
		try {
			// Returns null when the read throws; both callers here check for null before using the
			// list.
			replace_downapp_list=(ArrayList<ToolBoxVO>) SerializableUtils.readListSerializableFile(Constants.IBOXDIR, Constants.serial_setting_order_replace_downapp_config, new TypeToken<ArrayList<ToolBoxVO>>(){}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return replace_downapp_list;
	}
	/**
	 * 本身是ToolBoxVO对象，转成APP
	 * @param appConfigInfo
	 * @return
	 */
	public APP getAPPByappConfigArray(ToolBoxVO appConfigInfo){
		APP app = new APP();
		app.packageName =appConfigInfo.packageName;
		// The icon in extInfo2 wins when present and non-empty; otherwise the top-level icon is
		// used.
		if (appConfigInfo.extInfo2 != null && !TextUtils.isEmpty(appConfigInfo.extInfo2.icon)) {
			app.icon = appConfigInfo.extInfo2.icon;
		}else {
			app.icon = appConfigInfo.icon;
		}
		// Fetches the icon synchronously, so the conversion waits for the download or cache hit
		// before it continues.
		syncIconPath(app.icon);
		app.name = appConfigInfo.name;
		app.versionCode = appConfigInfo.versionCode;
		// Install state is read from the device at conversion time, not copied from the
		// candidate's flag.
		app.isInstall = PackageUtils.isAppInstalled(mContext, appConfigInfo.packageName);

		NotificationAppConfigVO.download download = new NotificationAppConfigVO.download();
		download.auto = appConfigInfo.downloadAuto;
		if(appConfigInfo.extInfo3!=null){
			// Any nonzero alert value maps to true; with no extInfo3, both the alert and
			// marketPackage keep their defaults.
			download.doneAlert = appConfigInfo.extInfo3.downloadDoneAlert == 0 ? false : true;
			app.marketPackage = appConfigInfo.extInfo3.marketPackage;
		}
		download.url = appConfigInfo.downloadUrl;
		app.download = download;

		NotificationAppConfigVO.detail detail = new NotificationAppConfigVO.detail();
		detail.open = appConfigInfo.detailOpen;
		detail.url = appConfigInfo.detailUrl;
		app.detail = detail;
		return app;
	}
	/**
	 * 下载图片，先获取缓存，若没有，则新加载并生成文件，缓存到本地
	 */
	public void syncIconPath(String url) {
		// The bitmap is saved in the icon directory under the URL's last path segment; when
		// loading returns null, nothing is written.
		mIconCacheBmp = mImageLoader.loadImageSync(url);
		if (mIconCacheBmp != null) {
			ImageUtil.saveCompressBitmapToLocalDir(mIconCacheBmp, Constants.ICONDIR + getNameByUrl(url));
		}
	}
	private String getNameByUrl(String url) {
		// Takes the text after the last slash: for example .../img/a.png gives a.png, and a string
		// with no slash is returned whole because lastIndexOf yields -1.
		String sub = url.substring(url.lastIndexOf("/") + 1, url.length());
		return sub;
	}
	/**
	 * grid adapter
	 * 
	 */
	class AppListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the field on every call, so a list replaced by the search task is picked up on
			// the next refresh.
			return mDialogAppList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder = null;

			// Rows are recycled: child views are looked up once per inflated row and kept in the
			// view's tag.
			if (convertView == null) {

				holder = new Holder();
				convertView = mInflater.inflate(
						LayoutResIDUtils.getLayoutResIDByName(mContext, "ido_setting_dialog_app_item"), null);
				holder.app_icon = (ImageView) convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
						"app_icon"));
				holder.no_app_icon = (ImageView) convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
						"no_app_icon"));
				holder.no_install_layout = (FrameLayout) convertView.findViewById(LayoutResIDUtils.getIdResIDByName(
						mContext, "no_install_layout"));
				holder.install_layout = (RelativeLayout) convertView.findViewById(LayoutResIDUtils.getIdResIDByName(
						mContext, "install_layout"));
				holder.layout = (LinearLayout) convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
						"layout"));
				holder.app_name = (TextView) convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
						"app_name"));
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.app_name.setText(mDialogAppList.get(position).name);

			// Installed candidates draw into the installed layout with white text, others into the
			// uninstalled layout with grey text; both branches take the icon from extInfo2.
			if (mDialogAppList.get(position).isInstall) {
				holder.no_install_layout.setVisibility(View.GONE);
				holder.install_layout.setVisibility(View.VISIBLE);
				
				// 使用imageLoader的
				mImageLoader.displayImage(mDialogAppList.get(position).extInfo2.icon, holder.app_icon, options);

				holder.app_name.setTextColor(Color.parseColor("#ffffff"));
			} else {
				holder.install_layout.setVisibility(View.GONE);
				holder.no_install_layout.setVisibility(View.VISIBLE);
				
				// 使用imageLoader的
				mImageLoader.displayImage(mDialogAppList.get(position).extInfo2.icon, holder.no_app_icon, options);
				holder.app_name.setTextColor(Color.parseColor("#8a8a8a"));
			}
			

			// Both icons get a listener because either may be the visible one; each passes the
			// candidate at this row's position to replaceAppByDialog.
			holder.app_icon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					replaceAppByDialog(mDialogAppList.get(position));
				}
			});
			holder.no_app_icon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					replaceAppByDialog(mDialogAppList.get(position));
				}
			});
			return convertView;
		}

		public class Holder {
			public ImageView app_icon;
			public LinearLayout layout;
			public ImageView no_app_icon;
			public TextView app_name;
			public FrameLayout no_install_layout;
			public RelativeLayout install_layout;
		}
	}
	/**
	 * search to-dialog app
	 * 
	 */
	class requestToolSearchTask extends AsyncTask<Void, Void, String> {

		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Asks the server's search endpoint for candidates for this package; an empty body or any
		 * exception yields null.
		 */
		protected String doInBackground(Void... params) {
			String content = "";
			try {

				String toolSearchURL = Constants.SERVER + "service/toolSearch.do?pkg="
						+ mContext.getPackageName() ;
				content = HttpUtils.commonGet(mContext,toolSearchURL);
				if (!TextUtils.isEmpty(content)) {
					return content;
				} else {
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Runs on the main thread, so it can update the adapter and close the dialog directly.
		 */
		protected void onPostExecute(String result) {
			try {
				// A null or unparsable response throws before mDialogAppList is replaced. The
				// catch then shows a toast and closes the dialog.
				ToolBoxListVO toolBoxListVO = mGson.fromJson(result, ToolBoxListVO.class);
				//根据渠道号过滤（渠道码数组在0位起作用）
				ArrayList<ToolBoxVO> updateTempList=new ArrayList<ToolBoxVO>();
				// Channel filter, using a substring match of the channel constant against
				// extInfo1. When extInfo3 is present with field value 0, an entry is dropped
				// unless its list names the channel; otherwise it is dropped when the list names
				// it. For example, with channel abc and extInfo1 abc,def, a mode-0 entry stays and
				// any other entry goes. Entries are kept whenever extInfo1 or the channel is
				// empty.
				for (int i = 0; i < toolBoxListVO.data.size(); i++) {
					if (toolBoxListVO.data.get(i).extInfo3!=null&&toolBoxListVO.data.get(i).extInfo3.extInfo1_extField1==0) {//1:自定义，0：0位渠道码作用
						if(!TextUtils.isEmpty(Constants.UMENGCHANNEL) && !TextUtils.isEmpty(toolBoxListVO.data.get(i).extInfo1)){
							if(!toolBoxListVO.data.get(i).extInfo1.contains(Constants.UMENGCHANNEL)){
								updateTempList.add(toolBoxListVO.data.get(i));
							}
						}	
					}else{
						if(!TextUtils.isEmpty(Constants.UMENGCHANNEL) && !TextUtils.isEmpty(toolBoxListVO.data.get(i).extInfo1)){
							if(toolBoxListVO.data.get(i).extInfo1.contains(Constants.UMENGCHANNEL)){
								updateTempList.add(toolBoxListVO.data.get(i));
							}
						}	
					}

				}
				toolBoxListVO.data.removeAll(updateTempList);//更新采集数据数组-渠道码
				
				// A fresh list replaces the old one, so each search builds the dialog contents
				// from scratch.
				mDialogAppList = new ArrayList<ToolBoxVO>();
				if (toolBoxListVO != null && toolBoxListVO.data != null) {
					// 把订制配置文件中的数据copy至toolBoxListVO模型-start
					for (APP item : mOrderAppList) {
						ToolBoxVO toolBoxOrderItem = new ToolBoxVO();
						ToolBoxVO.extInfo2 extInfo2 = new ToolBoxVO.extInfo2();
						extInfo2.state = 1;
						extInfo2.icon=item.icon;
						toolBoxOrderItem.extInfo2 = extInfo2;
						
						ToolBoxVO.extInfo3 extInfo3 = new ToolBoxVO.extInfo3();
						if(item.download!=null){//订制推荐没有字段
							extInfo3.downloadDoneAlert = item.download.doneAlert ? 1:0;
						}
						extInfo3.marketPackage = item.marketPackage;
						toolBoxOrderItem.extInfo3 = extInfo3;

						toolBoxOrderItem.packageName = item.packageName;
						if(item.download!=null){
							toolBoxOrderItem.downloadUrl=item.download.url;
							toolBoxOrderItem.downloadAuto = item.download.auto;
						}
						toolBoxOrderItem.versionCode = item.versionCode;
						toolBoxOrderItem.name = item.name;
						toolBoxOrderItem.icon = item.icon;
						toolBoxOrderItem.code = item.code;
						
						toolBoxListVO.data.add(toolBoxOrderItem);
					}
					// 把订制配置文件中的数据copy至toolBoxListVO模型-end
					
					// 把替换下载的应用数据增加到onlineData的数组中-start
					ArrayList<ToolBoxVO> tempReplaceDownCongifList=new ArrayList<ToolBoxVO>();
					// Previously displaced apps are appended after the saved entries, so they can
					// be picked again.
					tempReplaceDownCongifList=getReplaceDownAPPList();
					if(tempReplaceDownCongifList!=null && tempReplaceDownCongifList.size()>0){
						toolBoxListVO.data.addAll(tempReplaceDownCongifList);
					}
					// 把替换下载的应用数据增加到onlineData的数组中-end
					
					
					//过滤采集列表中重复的packageName
					ArrayList<ToolBoxVO> updateTemp=new ArrayList<ToolBoxVO>();
					// Entries are appended in the order server, saved config, displaced apps, and
					// for each pair sharing a package name the earlier one is marked for removal.
					// For example, a server entry at index 0 and a saved entry at index 7 for the
					// same package mark index 0, leaving the later copy.
					for (int i = 0; i < toolBoxListVO.data.size(); i++) {
						for (int j = toolBoxListVO.data.size() - 1; j > i; j--) {
							if (toolBoxListVO.data.get(i).packageName.equals(toolBoxListVO.data.get(j).packageName)) {
								updateTemp.add(toolBoxListVO.data.get(i));
							}
						}
					}
					toolBoxListVO.data.removeAll(updateTemp);
					
					//遍历列表找出已经安装的app
					for (ToolBoxVO item : toolBoxListVO.data) {
						if (item.extInfo2 != null && item.extInfo2.state == 1) {
							if(mCurWithReplaceAPP!=null && !item.packageName.equals(mCurWithReplaceAPP.packageName)){//不包括自己
								if (PackageUtils.isAppInstalled(mContext, item.packageName)) {
									item.isInstall = true;
								}
								mDialogAppList.add(item);
							}
						}
					}
					
					//过滤推荐安装列表中包含的选项，排除
					ArrayList<ToolBoxVO> updateTempData=new ArrayList<ToolBoxVO>();
					// Apps already in the main grid are removed, so the user cannot pick an app
					// that already fills another slot.
					for (int i = 0; i < mDialogAppList.size(); i++) {
						for (APP item : mOrderAppList){
							if (mDialogAppList.get(i).packageName.equals(item.packageName)) {
								updateTempData.add(mDialogAppList.get(i));
								break;
							}
						}
					}
					mDialogAppList.removeAll(updateTempData);


					// An empty result closes the dialog with a toast, the same outcome as a failed
					// request.
					if (mDialogAppList != null && mDialogAppList.size() == 0) {
						Toast.makeText(mContext,
								getString(LayoutResIDUtils.getStringResIDByName(mContext, "ido_no_replace_app")),
								Toast.LENGTH_SHORT).show();
						mAppDialog.cancel();
					} else {
						mAppListAdapter.notifyDataSetChanged();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mContext,
						getString(LayoutResIDUtils.getStringResIDByName(mContext, "ido_no_replace_app")),
						Toast.LENGTH_SHORT).show();
				mAppDialog.cancel();
			}

		}

	}

	/**
	 * adapter
	 * 
	 */
	class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Rows mirror mOrderAppList, including entries replaced in place by
			// replaceAppByDialog.
			return mOrderAppList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			Holder holder = null;
			if (convertView == null) {

				holder = new Holder();
				convertView = mInflater.inflate(
						LayoutResIDUtils.getLayoutResIDByName(mContext, "ido_setting_app_item"), null);
				holder.app_icon = (ImageView) convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
						"app_icon"));
				holder.no_app_icon = (ImageView) convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
						"no_app_icon"));
				holder.no_install_layout = (FrameLayout) convertView.findViewById(LayoutResIDUtils.getIdResIDByName(
						mContext, "no_install_layout"));
				holder.install_layout = (RelativeLayout) convertView.findViewById(LayoutResIDUtils.getIdResIDByName(
						mContext, "install_layout"));
				holder.layout = (LinearLayout) convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
						"layout"));
				holder.app_name = (TextView) convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
						"app_name"));

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.app_name.setText(mOrderAppList.get(position).name);

			// Same installed versus uninstalled split as the dialog grid, but the icon comes from
			// the APP's own icon field.
			if (mOrderAppList.get(position).isInstall) {
				holder.no_install_layout.setVisibility(View.GONE);
				holder.install_layout.setVisibility(View.VISIBLE);
				
				// 使用imageLoader的
				mImageLoader.displayImage(mOrderAppList.get(position).icon, holder.app_icon, options);
				holder.app_name.setTextColor(Color.parseColor("#ffffff"));
			} else {
				holder.install_layout.setVisibility(View.GONE);
				holder.no_install_layout.setVisibility(View.VISIBLE);
				
				// 使用imageLoader的
				mImageLoader.displayImage(mOrderAppList.get(position).icon, holder.no_app_icon, options);
				holder.app_name.setTextColor(Color.parseColor("#8A8A8A"));
			}

			holder.app_icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// The selection is stored before the dialog opens because the search task and
					// replaceAppByDialog read it later; the position is passed to the customized
					// check.
					mCurWithReplaceAPP=mOrderAppList.get(position);//当前替换APP
					mCurWithReplaceAPPPosition=position;
					
					final String from = mOrderAppList.get(position).code;
					showAppListDialog(from);
				}
			});
			holder.no_app_icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					mCurWithReplaceAPP=mOrderAppList.get(position);//当前替换APP
					mCurWithReplaceAPPPosition=position;
					
					final String from = mOrderAppList.get(position).code;
					showAppListDialog(from);
				}
			});

			return convertView;
		}

		public class Holder {
			public ImageView app_icon;
			public LinearLayout layout;
			public ImageView no_app_icon;
			public TextView app_name;
			public FrameLayout no_install_layout;
			public RelativeLayout install_layout;
		}
	}

}
