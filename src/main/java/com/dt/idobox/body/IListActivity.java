/*
 * Hosts a tool-box screen that lists recommended apps in rows of three under an auto-scrolling
 * banner, with a first tab, a second tab button that starts another screen, and an about and
 * settings pane. On create it reads launch extras and global switches, builds the views, shows any
 * lists cached on disk, and then refreshes both lists over HTTP with background tasks that cache
 * and re-sort the results through resetList. mCurTabMode decides which of mList and mTab2List the
 * shared BoxAdapter shows, and adapter refreshes reach the UI thread through onPostExecute,
 * runOnUiThread or mHandler. Download broadcasts, registered between onStart and onStop, only
 * refresh the adapter. A banner tap scrolls the list to the matching app and taps its cell after a
 * delay.
 */
package com.dt.idobox.body;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import api.commonAPI.BaiduUpdateAPI;
import api.commonAPI.UmengUpdateAPI;

import com.alibaba.sdk.android.FeedBackConstant;
import com.lanvenor.analyticsone.AnalyticsOne;
import com.dt.idobox.AfinalHttp.AsyncTask;
import com.dt.idobox.beaMgr.BeaUMgr;
import com.dt.idobox.bean.ProConfigDiyBoxInfoVO;
import com.dt.idobox.bean.ToolBoxListVO;
import com.dt.idobox.download.DownloadService;
import com.dt.idobox.global.Constants;
import com.dt.idobox.global.GlobalConfigMgr;
import com.dt.idobox.global.IUtils;
import com.dt.idobox.mgr.ADSwitchManager;
import com.dt.idobox.mgr.ChannelMgr;
import com.dt.idobox.noti.INotification;
import com.dt.idobox.task.RqBaner;
import com.dt.idobox.task.RqSwitchConfig;
import com.dt.idobox.utils.DeviceUtil;
import com.dt.idobox.utils.HttpUtils;
import com.dt.idobox.utils.LayoutResIDUtils;
import com.dt.idobox.utils.LogHelper;
import com.dt.idobox.utils.NetworkUtils;
import com.dt.idobox.utils.PackageUtils;
import com.dt.idobox.utils.SerializableUtils;
import com.dt.idobox.view.AutoScrollViewPager;
import com.dt.idobox.weekday.IWDNotification;
import com.google.gson.Gson;
import com.lanvenor.autoupdater.AutoUpdater;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("NewApi")
public class IListActivity extends FragmentActivity implements View.OnClickListener, BnrAdapter.OnBannerClickDownloadListener {

	/**
	 * Parser for both list responses; RequestProConfigDiyBoxInfoTask keeps its own instance.
	 */
	private Gson mGson = new Gson();

	private ProgressBar mBoxPro;

	private LinearLayout mLogoLayout;

	private Button mRetryBtn;

	/** 二级分类 **/
	public ArrayList<ToolBoxListVO> mTab2List = new ArrayList<ToolBoxListVO>();

	private ListView mIListView;

	/**
	 * One adapter serves both lists: setmList swaps its rows between mList and mTab2List, so each
	 * swap must be followed by notifyDataSetChanged on the UI thread.
	 */
	BoxAdapter mBoxAdapter;

	private Button mSettingBtn;

	Context mContext;

	private boolean mHideSetting;

	/**
	 * Read from the "jumpType" extra, default 0. The values 0 and 1 pick the analytics keys used
	 * throughout, and 1 also flags the adapter as opened from a notification and fills the about
	 * pane with the box's own name, version and icon.
	 */
	int mJumpType = 0;

	/**
	 * Parsed in initSettingBtn from a configured URI; replaced with an explicit ISettingActivity
	 * intent at click time when the parsed intent names no component.
	 */
	Intent mSettingIntent = null;

	/**
	 * Called by the adapter when its tab titles are tapped, and by this class for tab 1 and banner
	 * taps; each method swaps the adapter's rows, refreshes them on the UI thread and records a
	 * view for the current mJumpType.
	 */
	BoxAdapter.ChangeTabCallBack mCallback = new BoxAdapter.ChangeTabCallBack() {

		@Override
		public void changeMustInstallList() {
			if (null != mBoxAdapter) {
				mBoxAdapter.setmList(mTab2List);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mBoxAdapter.notifyDataSetChanged();
					}
				});
				// 统计
				switch (mJumpType) {
				case 0:
					AnalyticsOne.getInstance(mContext).capture("ibox_zenvivel_uv", 1, 1);
					AnalyticsOne.getInstance(mContext).capture("ibox_zenvivel_pv", 1, 2);
					break;
				case 1:
					AnalyticsOne.getInstance(mContext).capture("notifcation_zenvivel_uv", 1, 1);
					AnalyticsOne.getInstance(mContext).capture("notifcation_zenvivel_pv", 1, 2);
					break;
				}
			}
			// A fresh second-list request starts on every switch, even when the adapter is null;
			// its onPostExecute swaps the new rows in only while mCurTabMode is still 2.
			new requestDiySearch().execute();
		}

		@Override
		public void changeAppsList() {
			// No request is started here; mList changes only in initToolsBoxValues and
			// requestToolSearchTask.
			mBoxAdapter.setmList(mList);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mBoxAdapter.notifyDataSetChanged();
				}
			});
			// 切换统计
			switch (mJumpType) {
			case 0:
				AnalyticsOne.getInstance(mContext).capture("ibox_apps_uv", 1, 1);
				AnalyticsOne.getInstance(mContext).capture("ibox_apps_pv", 1, 2);
				break;
			case 1:
				AnalyticsOne.getInstance(mContext).capture("notifcation_apps_uv", 1, 1);
				AnalyticsOne.getInstance(mContext).capture("notifcation_apps_pv", 1, 2);
				break;
			}
		}
	};

	/**
	 * Rows for the first tab: each element wraps up to three apps in its data list, as built by
	 * resetList.
	 */
	ArrayList<ToolBoxListVO> mList = new ArrayList<ToolBoxListVO>();

	private RelativeLayout mIListLayout;

	/**
	 * 1 shows the first list, 2 the second list, 3 the about pane; set only by changeTabBtnState
	 * and read by the tasks to decide whether a fresh list goes straight to the adapter.
	 */
	private int mCurTabMode = 1;

	private RelativeLayout updata_ry;
	private RelativeLayout info_ry;
	private RelativeLayout more_info_dlmgr_ry;
	private RelativeLayout fb_ry;
	private RelativeLayout more_layout;
	private TextView more_name_text, fb_txt;
	private TextView aboutName, aboutInfo, toolbox_titile_txt, mDownloadCount;
	private ImageView more_app_icon, feedback_icon_img;
	private String mAppName;
	private int mIconId;
	private LinearLayout tab_layout, tab_1_layout, tab_2_layout, feedback_layout;
	private Button mUserProjectCheck;
	private TextView mUserProjectText;
	private RelativeLayout mUserProjectLayout;
	RelativeLayout mBannerLayout;
	private AutoScrollViewPager mBannerView;
	private BnrAdapter mBannerAdapter;
	private LinearLayout mPagesPointLayout;
	ImageView[] mPointImg;
	private ImageView tab_1_icon_img,tab_2_icon_img;
	private TextView tab_1_txt, tab_2_txt;

	/**
	 * Created on the main thread during construction, so background code can post here to touch
	 * views: 1 refreshes the adapter, 2 shows the network-error toast, 3 shows the banner built
	 * from the JSON string in msg.obj, 4 hides the banner.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (null != mBoxAdapter) {
					mBoxAdapter.notifyDataSetChanged();
				}
				break;
			case 2:
				Toast.makeText(mContext, LayoutResIDUtils.getStringResIDByName(mContext, "ido_netwrok_error"), Toast.LENGTH_SHORT).show();
				break;
			// The banner layout is made visible before showToolBoxBanner parses the string; a
			// parse failure leaves it visible with whatever adapter it had before.
			case 3:
				if (mBannerLayout != null) {
					mBannerLayout.setVisibility(View.VISIBLE);
				}
				String str = (String) msg.obj;
				showToolBoxBanner(str);
				if (null != mBoxAdapter) {
					mBoxAdapter.notifyDataSetChanged();
				}
				break;
			case 4:
				if (mBannerLayout != null) {
					mBannerLayout.setVisibility(View.GONE);
				}
				break;
			}
		}
	};
	/**
	 * Each of the three download receivers only refreshes the adapter so item states redraw; none
	 * reads the intent.
	 */
	public BroadcastReceiver downReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mBoxAdapter != null) {
				mHandler.sendEmptyMessage(1);
			}
		}
	};
	/**
	 * Refreshes through runOnUiThread rather than mHandler; the visible effect matches the other
	 * two receivers.
	 */
	public BroadcastReceiver stopdownReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mBoxAdapter != null) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mBoxAdapter.notifyDataSetChanged();
					}
				});
			}
		}
	};
	/** 下载失败 **/
	public BroadcastReceiver errordownReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mBoxAdapter != null) {
				mHandler.sendEmptyMessage(1);
			}
		}
	};

	private AutoUpdater mAutoUpdate;


	private Button mPreviousBtn;

	private PackageManager mPkgManager;


	private ApplicationInfo mPkgInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layouts, ids, strings and drawables are all looked up by name through LayoutResIDUtils,
		// so a missing resource name shows up only at run time.
		setContentView(LayoutResIDUtils.getLayoutResIDByName(IListActivity.this, "ido_toolbox_layout"));
		mContext = this;
		mPkgManager = this.mContext.getPackageManager();
		mPkgInfo = getApplicationInfo();
		IUtils.initScreenSize(this);
		IUtils.initBoxServerUrlVersion(this);
		// Defaults when an extra is absent: jump type 0, no app name, icon id -1 and setting
		// button not hidden; -1 later means keep the package's own icon.
		if (getIntent() != null) {
			mJumpType = getIntent().getIntExtra("jumpType", 0);
			mAppName = getIntent().getStringExtra("appName");
			mIconId = getIntent().getIntExtra("iconId", -1);
			mHideSetting = getIntent().getBooleanExtra("hideSetting", false);
		}
		// These globals must be set before initView and initToolsBoxValues: initView reads
		// isShowTabSecond for the second tab's visibility, and resetList filters items by
		// UMENGCHANNEL.
		Constants.UMENGCHANNEL = ChannelMgr.getUmengChannel(mContext);
		Constants.isSettingSwitchInNotifcationToolBox = GlobalConfigMgr.getSettingSwitchForNTBox(mContext);
		Constants.isShowTabSecond = GlobalConfigMgr.getTab2Switch(this);
		// initView has to run first because initToolsBoxValues uses the list view, adapter, logo
		// layout and retry button it creates.
		initView();
		new RqSwitchConfig(this).execute();
		initToolsBoxValues();
		IBoxManager.statisticFromNotifiForBoxActivity(getIntent(), this);

		switch (mJumpType) {
		case 0:
			AnalyticsOne.getInstance(mContext).capture("apps_ibox_uv", 1, 1);
			AnalyticsOne.getInstance(mContext).capture("apps_ibox_pv", 1, 2);
			break;
		case 1:
			// 友盟统计事件
			MobclickAgent.onEvent(this, "n_toolbox");
			AnalyticsOne.getInstance(mContext).capture("notifcation_ibox_uv", 1, 1);
			AnalyticsOne.getInstance(mContext).capture("notifcation_ibox_pv", 1, 2);
			break;
		}
		INotification.showINotification(mContext);
		IWDNotification.showWeekDayNoti(mContext);
		initBannerData();
		// 跳转到关于页
		if ("action_tab_about".equals(getIntent().getAction())) {
			changeTabBtnState(3);
		} else if ("action_tab_second".equals(getIntent().getAction())) {
			BeaUMgr.startBeautyCenter(mContext);
		}
	}

	private void initView() {
		mBoxPro = (ProgressBar) findViewById(LayoutResIDUtils.getIdResIDByName(this, "toolbox_progress"));
		mLogoLayout = (LinearLayout) findViewById(LayoutResIDUtils.getIdResIDByName(this, "zenvivel_logo_layout"));
		mRetryBtn = (Button) findViewById(LayoutResIDUtils.getIdResIDByName(this, "retry_btn"));

		mIListLayout = (RelativeLayout) findViewById(LayoutResIDUtils.getIdResIDByName(IListActivity.this, "toolbox_layout_list"));
		mIListView = (ListView) findViewById(LayoutResIDUtils.getIdResIDByName(IListActivity.this, "listview"));
		mSettingBtn = (Button) findViewById(LayoutResIDUtils.getIdResIDByName(this, "setting_btn"));
		tab_layout = (LinearLayout) findViewById(LayoutResIDUtils.getIdResIDByName(IListActivity.this, "tab_layout"));
		mDownloadCount = (TextView) findViewById(LayoutResIDUtils.getIdResIDByName(IListActivity.this, "more_info_dlmgr_info_text"));
		mUserProjectCheck = (Button) findViewById(LayoutResIDUtils.getIdResIDByName(IListActivity.this, "ido_user_project_check"));
		mUserProjectLayout = (RelativeLayout) findViewById(LayoutResIDUtils.getIdResIDByName(IListActivity.this, "user_project_layout"));
		mUserProjectText = (TextView) findViewById(LayoutResIDUtils.getIdResIDByName(IListActivity.this, "ido_user_project_text"));
		// The join text is stored as HTML markup, so it is rendered through Html.fromHtml rather
		// than set as plain text.
		mUserProjectText.setText(Html.fromHtml(getString(LayoutResIDUtils.getStringResIDByName(this, "ido_user_project_join"))));
		// The button drawable mirrors the saved "accept" preference; setUserProject keeps the two
		// in step afterwards.
		mUserProjectCheck.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(this, isUserProjectAccepted() ? "ido_btn_join" : "ido_btn_not_join"));
		if (Constants.isShowUserProject) {
			mUserProjectLayout.setVisibility(View.VISIBLE);
		} else {
			mUserProjectLayout.setVisibility(View.GONE);
		}
		// The banner header is added before setAdapter because older platform versions throw when
		// a header is added after it. The header also shifts every data row by one list position,
		// which DownloadWhenAlreadyPositioned accounts for.
		mIListView.addHeaderView(getHeadView());
		mBoxAdapter = new BoxAdapter(this, getLayoutInflater());
		mBoxAdapter.setFromNotifcation(mJumpType == 1);
		mBoxAdapter.setmCallback(mCallback);
		mBoxAdapter.setFeedbackTextColor(Color.parseColor("#D2D2D2"));
		mBoxAdapter.setTabTitleTextNormalColor(Color.parseColor("#D6D6D6"));
		mBoxAdapter.setTabTitleTextPressedColor(Color.parseColor("#ffffff"));
		mBoxAdapter.setItemBg(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_corners"));
		mBoxAdapter.setFbClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		mUserProjectCheck.setOnClickListener(this);
		mUserProjectText.setOnClickListener(this);
		initSettingBtn();
		mIListView.setAdapter(mBoxAdapter);
		mPreviousBtn = (Button) findViewById(LayoutResIDUtils.getIdResIDByName(this, "previousBtn"));
		mPreviousBtn.setOnClickListener(this);
		mRetryBtn.setOnClickListener(this);
		more_layout = (RelativeLayout) findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "ido_toolbox_info"));
		more_name_text = (TextView) findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "more_name"));
		more_app_icon = (ImageView) findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "more_icon"));
		updata_ry = (RelativeLayout) findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "more_info_updata_ry"));
		more_info_dlmgr_ry = (RelativeLayout) findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "more_info_dlmgr_ry"));
		info_ry = (RelativeLayout) findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "more_info_about_ry"));
		fb_ry = (RelativeLayout) findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "more_info_fb_ry"));
		aboutName = (TextView) findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "more_info_about_name"));
		aboutInfo = (TextView) findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "more_info_about_info_text"));
		toolbox_titile_txt = (TextView) findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "toolbox_title"));
		// Jump type 1 shows the box's own name, version code and icon; 0 shows the host package's
		// label, version name and icon. Other values leave the layout defaults, and the extras
		// checked further down can still override name and icon.
		switch (mJumpType) {
		case 1:
			more_name_text.setText(LayoutResIDUtils.getStringResIDByName(mContext, "ido_name"));
			aboutInfo.setText(Constants.BoxVCode + "");
			more_app_icon.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_luncher_icon"));
			aboutName.setText(LayoutResIDUtils.getStringResIDByName(mContext, "ido_about_name"));
			break;
		case 0:
			more_name_text.setText(mPkgManager.getApplicationLabel(mPkgInfo));
			aboutInfo.setText(PackageUtils.getVersionName(mContext, getPackageName()));
			more_app_icon.setBackgroundResource(mPkgInfo.icon);
			aboutName.setText(LayoutResIDUtils.getStringResIDByName(mContext, "ido_versionname"));
			break;
		}

		updata_ry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkUpdate();
			}
		});

		more_info_dlmgr_ry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, DownloadManagerActivity.class);
				startActivity(intent);
			}
		});

		info_ry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		fb_ry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedBackConstant.openFeedBackActivity(mContext);
			}
		});
		fb_txt = (TextView) findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "fb_txt"));
		feedback_layout = (LinearLayout) findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "feedback_layout"));
		feedback_icon_img = (ImageView) findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "feedback_icon"));

		tab_1_txt = (TextView) findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "app_txt"));
		tab_1_layout = (LinearLayout) findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "app_layout"));
		tab_1_icon_img = (ImageView) findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "app_icon"));

		tab_2_txt = (TextView) findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "must_app_txt"));
		tab_2_layout = (LinearLayout) findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "must_app_layout"));
		tab_2_icon_img = (ImageView) findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "must_app_icon"));
		// The three tab cells each take a third of the screen width, e.g. 1080 px wide gives 360
		// px per tab.
		tab_1_layout.getLayoutParams().width = Constants.SCREEN_WIDTH / 3;
		tab_2_layout.getLayoutParams().width = Constants.SCREEN_WIDTH / 3;
		feedback_layout.getLayoutParams().width = Constants.SCREEN_WIDTH / 3;

		// Any locale string containing "zh" gets the Chinese title saved by
		// RequestProConfigDiyBoxInfoTask; every other locale gets the English one.
		if (DeviceUtil.getLocalLanguage().contains("zh")) {
			tab_1_txt.setText(GlobalConfigMgr.getTab1TitleNameCN(mContext));
		} else {
			tab_1_txt.setText(GlobalConfigMgr.getTab1TitleNameEN(mContext));
		}

		if (!Constants.isShowFbBtn) {
			feedback_layout.setVisibility(View.GONE);
		} else {
			feedback_layout.setVisibility(View.VISIBLE);
		}
		feedback_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeTabBtnState(3);
			}
		});
		if (Constants.isShowTabSecond) {
			tab_2_layout.setVisibility(View.VISIBLE);
		} else {
			tab_2_layout.setVisibility(View.GONE);
		}

		tab_1_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeTabBtnState(1);
				mBoxAdapter.changeTabAppsTitle(1);
				mCallback.changeAppsList();
			}
		});

		tab_2_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BeaUMgr.startBeautyCenter(mContext);
			}
		});

		if (mAppName != null) {
			more_name_text.setText(mAppName);
		}
		if (mIconId != -1) {
			more_app_icon.setBackgroundResource(mIconId);
		}

		// This runs after initSettingBtn and overrides the visibility it set: the button ends up
		// visible only when the extra did not hide it and the "gjx" switch is on, otherwise
		// INVISIBLE, so it still takes space.
		if (!mHideSetting && ADSwitchManager.getSwitchStatus("gjx", mContext)) {
			mSettingBtn.setVisibility(View.VISIBLE);
		} else {
			mSettingBtn.setVisibility(View.INVISIBLE);
		}
		initStatusSDKCloseForMarket();
	}

	/**
	 * With the "gjx" switch off, the tabs and list are hidden and the screen opens as the about
	 * pane with the about title; with it on, the list shows and the about pane stays hidden until
	 * tab 3 is chosen.
	 */
	private void initStatusSDKCloseForMarket() {
		if (ADSwitchManager.getSwitchStatus("gjx", mContext)) {
			tab_layout.setVisibility(View.VISIBLE);
			mIListLayout.setVisibility(View.VISIBLE);
			more_layout.setVisibility(View.GONE);
			toolbox_titile_txt.setText(LayoutResIDUtils.getStringResIDByName(mContext, "ido_bottom_toolbox"));

		} else {
			tab_layout.setVisibility(View.GONE);
			mIListLayout.setVisibility(View.GONE);
			more_layout.setVisibility(View.VISIBLE);
			toolbox_titile_txt.setText(LayoutResIDUtils.getStringResIDByName(mContext, "ido_about"));
		}
	}

	/**
	 * Without a network it only toasts the error. Jump type 0 runs the auto updater; jump type 1
	 * toasts the latest-version message without any check.
	 */
	public void checkUpdate() {
		if (!NetworkUtils.isNetworkAvaialble(mContext)) {
			inflaterToast(mContext, mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext, "ido_netwrok_error")));
			return;
		}
		switch (mJumpType) {
		case 0:
			checkAutoUpdate();
			break;
		case 1:
			inflaterToast(mContext, mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext, "ido_last_version")));
			break;
		}
	}

	/**
	 * Calls the imported update API only when its singleton exists.
	 */
	public void checkUpdateByUmeng() {
		if (UmengUpdateAPI.getInstance() != null) {
			UmengUpdateAPI.getInstance().versionUpdate(IListActivity.this);
		}
	}

	public void checkUpdateByBaidu() {
		if (BaiduUpdateAPI.getInstance() != null) {
			BaiduUpdateAPI.getInstance().update(IListActivity.this);
		}
	}

	/**
	 * A new updater is created on each call and kept in mAutoUpdate.
	 */
	public void checkAutoUpdate() {
		mAutoUpdate = new AutoUpdater();
		mAutoUpdate.forceUpdate(this);
	}

	/**
	 * The button is shown only when the build is not the GP version, notifications are enabled,
	 * the "gjx" switch is on and the saved setting switch is on; every other case hides it.
	 */
	private void initSettingBtn() {
		try {
			if (!Constants.isGPVersion && Constants.isHaveNotification) {
				if (ADSwitchManager.getSwitchStatus("gjx", mContext)) {
					if (GlobalConfigMgr.getSettingSwitchForNTBox(mContext)) {
						mSettingBtn.setVisibility(View.VISIBLE);
					} else {
						mSettingBtn.setVisibility(View.GONE);
					}
					// A malformed URI throws here, and the catch below then leaves the button
					// without a click listener.
					mSettingIntent = Intent.parseUri(GlobalConfigMgr.getSettingIntentUri(mContext), 0);
					mSettingBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A URI without a component (for example only an action) is replaced
							// with the built-in settings screen, and the replacement is kept for
							// later clicks.
							if (mSettingIntent.getComponent() == null) {
								mSettingIntent = new Intent(mContext, ISettingActivity.class);
							}
							startActivity(mSettingIntent);
						}
					});
				} else {
					mSettingBtn.setVisibility(View.GONE);
				}
			} else {
				mSettingBtn.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only hides the list when the current tab's rows are empty; it never shows it again.
	 * initToolsBoxValues is what makes it visible.
	 */
	public void logicListViewVisible() {
		switch (mCurTabMode) {
		case 1:
			if (mList == null || mList.size() == 0) {
				mIListView.setVisibility(View.GONE);
			}
			break;
		case 2:
			if (mTab2List == null || mTab2List.size() == 0) {
				mIListView.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns null when vo or its data is null, otherwise rows of up to three apps after marking
	 * install and update state, moving installed apps to the end and filtering by channel. vo.data
	 * itself is reordered and trimmed in place, and an exception part way through returns whatever
	 * rows were built so far.
	 */
	private ArrayList<ToolBoxListVO> resetList(ToolBoxListVO vo) {
		ArrayList<ToolBoxListVO> list = null;
		if (vo != null && vo.data != null) {
			list = new ArrayList<ToolBoxListVO>();
			ToolBoxListVO listVO = new ToolBoxListVO();
			listVO.data = new ArrayList<>();

			try {
				// Each item's flags are recomputed from the device on every call, so reopening the
				// same cached object still reflects apps installed or updated since.
				for (int j = 0; j < vo.data.size(); j++) {
					if (PackageUtils.isAppInstalled(mContext, vo.data.get(j).packageName)) {
						vo.data.get(j).isInstall = true;
					} else {
						vo.data.get(j).isInstall = false;
					}
					if (IUtils.isNewUpdate(mContext, vo.data.get(j).packageName, vo.data.get(j).versionCode)) {
						vo.data.get(j).isUpdate = true;
					} else {
						vo.data.get(j).isUpdate = false;
					}
				}

				/** 已安装的app移到列表末尾，有更新的排在前面 **/
				ArrayList updates = new ArrayList<>();
				ArrayList installs = new ArrayList<>();

				// Removing an item inside the inner scan moves the next item into the removed
				// slot, so the index steps back to look at that slot again. The outer loop
				// repeats the scan.
				for (int i = 0; i < vo.data.size(); i++) {
					if (i <= vo.data.size() - 1) {
						for (int j = 0; j < vo.data.size(); j++) {
							if (vo.data.get(j).isInstall) {
								if (vo.data.get(j).isUpdate) {
									updates.add(vo.data.get(j));
								} else {
									installs.add(vo.data.get(j));
								}
								vo.data.remove(vo.data.get(j));
								j--;
							}
						}
					}
				}
				// Example: data [A installed, B not installed, C installed with update] leaves [B]
				// after the scan, with updates [C] and installs [A], so the result is [B, C, A]:
				// uninstalled first, then installed with updates, then installed without.
				if (updates.size() > 0) {
					vo.data.addAll(updates);
				}
				if (installs.size() > 0) {
					vo.data.addAll(installs);
				}

				/** 将推荐app进行渠道号的过滤 **/
				ArrayList rests = new ArrayList<>();
				// Items whose extInfo3 is present with extInfo1_extField1 equal to 0 are kept only
				// when extInfo1 contains the channel; all other items are dropped when extInfo1
				// contains it. An empty channel or empty extInfo1 keeps the item in both cases.
				for (int i = 0; i < vo.data.size(); i++) {
					if (vo.data.get(i).extInfo3 != null && vo.data.get(i).extInfo3.extInfo1_extField1 == 0) {
						if (!TextUtils.isEmpty(Constants.UMENGCHANNEL) && !TextUtils.isEmpty(vo.data.get(i).extInfo1)
								&& !vo.data.get(i).extInfo1.contains(Constants.UMENGCHANNEL)) {
							rests.add(vo.data.get(i));
						}
					} else {
						if (!TextUtils.isEmpty(Constants.UMENGCHANNEL) && !TextUtils.isEmpty(vo.data.get(i).extInfo1)
								&& vo.data.get(i).extInfo1.contains(Constants.UMENGCHANNEL)) {
							rests.add(vo.data.get(i));
						}
					}

				}

				// Removal is collected first and done once here so the indexes in the scan above
				// stay valid.
				vo.data.removeAll(rests);

				// A row is closed after every third item and the open row is added after the last
				// one. Seven items give rows of 3, 3 and 1; six items close the second row at
				// index 5 and then add the fresh empty row, which the check below removes.
				for (int i = 0; i < vo.data.size(); i++) {
					listVO.data.add(vo.data.get(i));
					if ((i + 1) % 3 == 0 && i != 0) {
						list.add(listVO);
						listVO = new ToolBoxListVO();
						listVO.data = new ArrayList<>();
					}
					if (i == vo.data.size() - 1) {
						list.add(listVO);
					}
				}

				// Drops a trailing empty row, which appears whenever the item count is a multiple
				// of three.
				if (list.size() > 0) {
					if (null != list.get(list.size() - 1).data && list.get(list.size() - 1).data.size() == 0) {
						list.remove(list.size() - 1);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// A null result is passed on to addAll and setmList as it is by the callers.
			list = null;
		}

		return list;
	}

	/**
	 * Inflates the banner header and sizes the pager to the full width with a 4.5:1 ratio, e.g.
	 * 1080 px wide gives 240 px high.
	 */
	private View getHeadView() {
		View root = getLayoutInflater().inflate(LayoutResIDUtils.getLayoutResIDByName(mContext, "ido_toolbox_banner"), null);
		mBannerView = (AutoScrollViewPager) root.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "banner"));
		mBannerView.getLayoutParams().width = Constants.SCREEN_WIDTH;
		mBannerView.getLayoutParams().height = (int) (Constants.SCREEN_WIDTH / 4.5f);
		mBannerLayout = (RelativeLayout) root.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "banner_layout"));
		mPagesPointLayout = (LinearLayout) root.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "pages_point_layout"));
		return root;
	}

	/**
	 * 切换选项卡按钮状态
	 * 
	 * @param tag
	 *            1 第一个选项卡 2 第二个选项卡 3 关于页
	 */
	final void changeTabBtnState(int tag) {
		// Sets mCurTabMode and swaps pressed and normal drawables on the three tab cells. It does
		// not change the adapter's rows; callers pair it with setmList through mCallback.
		switch (tag) {
		case 1:
			mCurTabMode = 1;
			mIListLayout.setVisibility(View.VISIBLE);
			more_layout.setVisibility(View.GONE);

			tab_1_layout.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_top_banner_pressed"));
			tab_1_icon_img.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_recommend_app_pressed"));

			tab_2_layout.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_top_banner_normal"));
			tab_2_icon_img.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_beautify_normal_black"));
			feedback_layout.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_top_banner_normal"));
			feedback_icon_img.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_feedback_normal"));
			break;
		case 2:
			mCurTabMode = 2;
			mIListLayout.setVisibility(View.VISIBLE);
			more_layout.setVisibility(View.GONE);

			tab_1_layout.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_top_banner_normal"));
			tab_1_icon_img.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_recommend_app_normal"));

			tab_2_layout.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_top_banner_pressed"));
			tab_2_icon_img.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_beautify_pressed"));

			feedback_layout.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_top_banner_normal"));
			feedback_icon_img.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_feedback_normal"));
			break;
		case 3:
			mCurTabMode = 3;
			mIListLayout.setVisibility(View.GONE);
			more_layout.setVisibility(View.VISIBLE);
			// The download count is re-read each time the about pane opens, in addition to
			// onStart.
			mDownloadCount.setText(DownloadService.getDownloadManager(mContext).getDownloadInfoListCount() + "");

			feedback_layout.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_top_banner_pressed"));
			feedback_icon_img.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_feedback_pressed"));

			tab_1_layout.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_top_banner_normal"));
			tab_1_icon_img.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_recommend_app_normal"));

			tab_2_layout.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_top_banner_normal"));
			tab_2_icon_img.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_beautify_normal_black"));
			break;
		}
	}

	/**
	 * Clears the banner show records by allocating a fresh array sized to the current banner
	 * count; with no adapter or no data it keeps the old array.
	 */
	public void resetStatisticBannerHelper() {
		if (null != mBannerAdapter && mBannerAdapter.getDataCount() > 0) {
			statisticHelper = new boolean[mBannerAdapter.getDataCount()];
		}
	}

	/** 分析banner页 **/
	private boolean[] statisticHelper;

	/**
	 * Records a show event once per banner position: the first scroll onto a position sets its
	 * flag and captures the event with that banner's package name. The array is sized on first use
	 * from the adapter's count, and any error, such as a position past that size, is only printed.
	 */
	public synchronized void ayalysisBannerShow(int position) {
		try {

			// 初始化
			if (statisticHelper == null) {
				statisticHelper = new boolean[mBannerAdapter.getDataCount()];
			}

			if (statisticHelper[(position)] == false) {
				statisticHelper[(position)] = true;
				AnalyticsOne.getInstance(mContext).capture(mContext.getPackageName() + "_ibox_scroll_banner_show_" + mBannerAdapter.getPackageNameByPosition(position), 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The string must be a JSON array; each element becomes one banner page and one indicator
	 * point. A parse error is printed and leaves the previous banner in place.
	 */
	final void showToolBoxBanner(String app) {
		try {
			JSONArray array = new JSONArray(app);
			// mPointImg must be allocated before initPointView, because addPagePoints stores each
			// point into it by index.
			mPointImg = new ImageView[array.length()];
			initPointView(array.length());
			mBannerView.setVisibility(View.VISIBLE);
			mBannerAdapter = new BnrAdapter(array, mContext);
			mBannerAdapter.setOnBannerClickListener(this);
			mBannerView.setAdapter(mBannerAdapter);
			// Auto scroll is started first and then configured: cycling on, page animations slowed
			// by a factor of 3, and an interval of 3000 ms.
			mBannerView.startAutoScroll(5000);
			mBannerView.setCycle(true);
			mBannerView.setScrollDurationFactor(3.0);
			mBannerView.setInterval(3000L);
			mBannerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int selected) {
					// Every point is set to selected and then all but the selected index are reset
					// to normal, leaving exactly one selected point.
					for (int i = 0; i < mPointImg.length; i++) {
						mPointImg[i].setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "point_selected"));
						if (selected != i) {
							mPointImg[i].setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "point_normal"));
						}
					}
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					// Called repeatedly while a page moves; ayalysisBannerShow's flags keep it to
					// one event per position.
					ayalysisBannerShow(position);
				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化指示器的圆形小点
	 * 
	 * @param imgCount
	 */
	private void initPointView(int imgCount) {
		// Old points are removed first so a repeated banner message does not stack two indicator
		// rows.
		clearPagesPoint();
		for (int i = 0; i < imgCount; i++) {
			addPagePoints(i, new ImageView(mContext));
		}
	}

	/**
	 * 清空小圆点
	 */
	private void clearPagesPoint() {
		if (mPagesPointLayout != null) {
			mPagesPointLayout.removeAllViews();
		}
	}

	/**
	 * The first point starts as selected to match page 0; each point is added to the layout and
	 * stored at index i in mPointImg.
	 */
	private void addPagePoints(int i, ImageView iv) {
		ImageView imgPoint = new ImageView(mContext);
		if (i == 0) {
			imgPoint.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "point_selected"));
		} else {
			imgPoint.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "point_normal"));
		}
		mPagesPointLayout.addView(imgPoint);
		mPointImg[i] = imgPoint;
	}

	/**
	 * Opens the store page for this package through a market URI; when no activity can handle it,
	 * the exception becomes a short toast.
	 */
	public void appRank(Context context) {
		Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
		Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			context.startActivity(goMarket);
		} catch (Exception e) {
			Toast.makeText(context, "Couldn't launch the market !", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Shows the lists cached on disk straight away, then starts the network refreshes that replace
	 * them. Also used by the retry button, so each call rebuilds both lists and starts new
	 * requests.
	 */
	private void initToolsBoxValues() {

		mIListView.setVisibility(View.VISIBLE);
		mList = new ArrayList<ToolBoxListVO>();
		mTab2List = new ArrayList<ToolBoxListVO>();

		// The cache files are written by the two request tasks after each successful response.
		ToolBoxListVO show = (ToolBoxListVO) SerializableUtils.readSerializableFile("toolSearch", this);
		if (show != null)
			mList.addAll(resetList(show));

		ToolBoxListVO diySearch = (ToolBoxListVO) SerializableUtils.readSerializableFile("diySearch", this);
		if (diySearch != null)
			mTab2List.addAll(resetList(diySearch));

		// The second list is only requested when the second tab is enabled; the first is always
		// requested.
		new requestToolSearchTask().execute();

		if (Constants.isShowTabSecond) {
			new requestDiySearch().execute();
		}
		// Cached rows for the current tab go to the adapter and the logo is hidden. With both
		// caches empty, the logo and retry button stay until a task's result arrives.
		if ((mList != null && mList.size() > 0) || (mTab2List != null && mTab2List.size() > 0)) {
			switch (mCurTabMode) {
			case 1:
				mBoxAdapter.setmList(mList);
				mBoxAdapter.changeTabAppsTitle(1);
				break;
			case 2:
				mBoxAdapter.setmList(mTab2List);
				mBoxAdapter.changeTabAppsTitle(2);
				break;
			}
			mLogoLayout.setVisibility(View.GONE);
		} else {
			mLogoLayout.setVisibility(View.VISIBLE);
			mRetryBtn.setVisibility(View.VISIBLE);
		}
		if (mBoxAdapter != null) {
			mBoxAdapter.notifyDataSetChanged();
		}
		GlobalConfigMgr.changeToolBox(IListActivity.this, false);
	}

	@Override
	public void onClick(View v) {
		// Dispatches clicks for the back, retry, join and join-text views registered in initView.
		if (v == mPreviousBtn) {
			backActivity();
		}
		else if (v == mRetryBtn) {
			initToolsBoxValues();
		} else if (v == mUserProjectCheck) {
			// Leaving the program goes through a confirm dialog; joining happens at once without
			// one.
			if (isUserProjectAccepted()) {
				final AlertDialog dialog = new AlertDialog.Builder(IListActivity.this).create();
				dialog.show();
				dialog.setContentView(LayoutResIDUtils.getLayoutResIDByName(IListActivity.this, "ido_user_project_dialog"));
				final Button denyBtn = (Button) dialog.findViewById(LayoutResIDUtils.getIdResIDByName(IListActivity.this, "ido_user_project_deny"));
				Button confirmBtn = (Button) dialog.findViewById(LayoutResIDUtils.getIdResIDByName(IListActivity.this, "ido_user_project_confirm"));
				confirmBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				// Only deny clears the preference; confirm just closes the dialog and keeps the
				// user joined.
				denyBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setUserProject(false);
						dialog.dismiss();
					}
				});
			} else {
				setUserProject(true);
			}

		} else if (v == mUserProjectText) {
			startActivity(new Intent(IListActivity.this, UserProjectActivity.class));
		}
	}

	/**
	 * Saves the choice with apply, which writes asynchronously, and updates the button drawable
	 * right away so the screen does not wait for the write.
	 */
	final void setUserProject(boolean isAccept) {
		SharedPreferences preferences = getSharedPreferences("user_project", MODE_PRIVATE);
		preferences.edit().putBoolean("accept", isAccept).apply();
		if (isAccept) {
			mUserProjectCheck.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(IListActivity.this, "ido_btn_join"));
		} else {
			mUserProjectCheck.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(IListActivity.this, "ido_btn_not_join"));
		}
	}

	/**
	 * A missing preference counts as not joined.
	 */
	private boolean isUserProjectAccepted() {
		SharedPreferences preferences = getSharedPreferences("user_project", MODE_PRIVATE);
		return preferences.getBoolean("accept", false);
	}

	private void backActivity() {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("iDOBox");
		MobclickAgent.onResume(this);
		// 给下载管理器绑定UI上下文
		DownloadService.getDownloadManager(this).bindUIContext(this);
		try {
			if (mBoxAdapter != null && mList != null) {
				// Rebuilds the adapter rows from the cached first list so install and update flags
				// reflect apps installed while the screen was away.
				adapterNotifyForInstall();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("iDOBox");
		MobclickAgent.onPause(this);
	}

	/**
	 * Always loads the first list's cache, whatever tab is showing; resetList recomputes install
	 * and update state for each item.
	 */
	public void adapterNotifyForInstall() {
		ToolBoxListVO show = (ToolBoxListVO) SerializableUtils.readSerializableFile("toolSearch", mContext);
		mBoxAdapter.setmList(resetList(show));
		mBoxAdapter.notifyDataSetChanged();
	}

	/**
	 * Fetches the first list. The progress bar is shown before the request and hidden in
	 * onPostExecute, whether or not the request succeeded.
	 */
	class requestToolSearchTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			mBoxPro.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			String response = null;
			try {
				// The query carries only this package name; the base URL comes from
				// Constants.SERVER as set by IUtils.initBoxServerUrlVersion.
				String url = Constants.SERVER + "service/toolSearch.do" + "?pkg=" + mContext.getPackageName();
				response = HttpUtils.commonGet(IListActivity.this, url);

				if (!TextUtils.isEmpty(response)) {
					return response;
				}
			} catch (Exception e) {
				// Runs on a background thread, so the error toast goes through mHandler message 2
				// instead of touching views here.
				mHandler.sendEmptyMessage(2); // 发送网络请求异常提示信息
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				mBoxPro.setVisibility(View.GONE);
				// Gson returns null for a null result, so a failed request skips the update and
				// leaves the cached rows on screen.
				ToolBoxListVO vo = mGson.fromJson(result, ToolBoxListVO.class);
				if (vo != null && vo.data != null) {
					SerializableUtils.inputSerializableFile(vo, "toolSearch", IListActivity.this);
					mList = new ArrayList<ToolBoxListVO>();
					mList.addAll(resetList(vo));
					if (mCurTabMode == 1) {
						mBoxAdapter.setmList(mList);
						mBoxAdapter.notifyDataSetChanged();
						GlobalConfigMgr.clickToolBox(IListActivity.this);
						mLogoLayout.setVisibility(View.GONE);
					}
				}
				// After a result with no rows, the list is hidden only when the first tab is
				// showing.
				if (mCurTabMode == 1) {
					logicListViewVisible();
				}
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
	}

	/**
	 * Fetches the second list the same way as requestToolSearchTask but without progress bar or
	 * error toast, caching it under "diySearch".
	 */
	class requestDiySearch extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String response = null;
			try {
				String url = Constants.SERVER + "service/diySearch.do" + "?pkg=" + mContext.getPackageName();
				response = HttpUtils.commonGet(IListActivity.this, url);
				if (!TextUtils.isEmpty(response)) {
					return response;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// The tab-title request starts on every completion, whether or not the list
				// request succeeded.
				new RequestProConfigDiyBoxInfoTask().execute();
				ToolBoxListVO vo = mGson.fromJson(result, ToolBoxListVO.class);
				if (vo != null && vo.data != null) {
					SerializableUtils.inputSerializableFile(vo, "diySearch", IListActivity.this);
					mTab2List = new ArrayList<ToolBoxListVO>();
					mTab2List.addAll(resetList(vo));
					if (mCurTabMode == 2) {
						mBoxAdapter.setmList(mTab2List);
						mBoxAdapter.notifyDataSetChanged();
						mLogoLayout.setVisibility(View.GONE);
					}

				}
				if (mCurTabMode == 2) {
					logicListViewVisible();
				}
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
	}

	/**
	 * Fetches the configured tab titles into Constants in the background and applies the chosen
	 * one to the first tab on the UI thread, saving it so initView can show it on the next launch.
	 */
	class RequestProConfigDiyBoxInfoTask extends AsyncTask<Void, Void, Void> {
		private Gson mGson = new Gson();

		@Override
		protected Void doInBackground(Void... params) {

			try {
				// Asks the config service for the "DIYBOX_INFO" entry of this package.
				String url = Constants.SERVER + "service/proConfig.do" + "?code=" + "DIYBOX_INFO" + "&pkg=" + mContext.getPackageName();
				String response = HttpUtils.commonGet(IListActivity.this, url);

				ProConfigDiyBoxInfoVO vo = mGson.fromJson(response, ProConfigDiyBoxInfoVO.class);
				if (null != vo) {
					// A response without data or DIYBOX_INFO throws here and is printed, leaving
					// the previous values in Constants.
					Constants.TAB_chTitle = vo.data.DIYBOX_INFO.chTitle;
					Constants.TAB_enTitle = vo.data.DIYBOX_INFO.enTitle;
					Constants.TAB_subEnTitle = vo.data.DIYBOX_INFO.subEnTitle;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Applies whatever Constants hold, so after a failed request the title is set from the
			// earlier values.
			if (null != mBoxAdapter) {
				if (DeviceUtil.getLocalLanguage().contains("zh")) {
					tab_1_txt.setText(Constants.TAB_chTitle);
					GlobalConfigMgr.setTab1TitleNameCN(mContext, Constants.TAB_chTitle);
				} else {
					tab_1_txt.setText(Constants.TAB_enTitle);
					GlobalConfigMgr.setTab1TitleNameEN(mContext, Constants.TAB_enTitle);
				}
				mBoxAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Deletes cached download files on its own thread so file work does not block onDestroy.
	 */
	private class clearCacheApkFiles extends Thread {

		@Override
		public void run() {
			IUtils.clearCacheDownloadAPK();
		}

	}

	private void inflaterToast(Context context, String str) {
		Toast.makeText(context, str, Toast.LENGTH_LONG).show();
	}

	public void initBannerData() {
		// executeOnExecutor with the thread pool exists only from API level 11, so older devices
		// never request banner data and the banner keeps its layout default.
		if (Build.VERSION.SDK_INT >= 11) {
			RqBaner banerTask = new RqBaner(mContext, mHandler);
			banerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The receivers are registered on every start and unregistered in onStop.
		registerReceiver(downReceiver, new IntentFilter("com.notifcation.action.download"));
		registerReceiver(stopdownReceiver, new IntentFilter("com.notifcation.action.cancel"));
		registerReceiver(errordownReceiver, new IntentFilter("com.notifcation.action.error"));
		// 给下载管理器绑定UI上下文
		DownloadService.getDownloadManager(this).bindUIContext(this);
		// The count is re-read on every start so it reflects downloads changed while the activity
		// was stopped.
		mDownloadCount.setText(DownloadService.getDownloadManager(mContext).getDownloadInfoListCount() + "");
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Each unregister pairs with a register in onStart.
		unregisterReceiver(downReceiver);
		unregisterReceiver(stopdownReceiver);
		unregisterReceiver(errordownReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Started once per destruction with no reference kept; the thread runs on after the
			// activity is gone.
			new clearCacheApkFiles().start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True when no banner tap is in progress; cleared at the start of onBannerClickDownload and
	 * set again when the package is not found or when DownloadWhenAlreadyPositioned taps the cell.
	 */
	private boolean isBnrClickHandled = true;

	private String TAG = "ZenviVelBox";

	@Override
	public void onBannerClickDownload(String pkg, int downloadOrOpenState) {
		if (isBnrClickHandled == false) { // 如果上次的任务没处理完，则不处理
			return;
		}
		isBnrClickHandled = false;

		// 1 when the package is in the first list, 0 when it is only in the second; the first list
		// is searched first, so a package in both is handled on tab 1.
		int calc = 1;
		Position position = getPositionByPackageName(mList, pkg);
		if (position == null) {
			position = getPositionByPackageName(mTab2List, pkg);
			calc = 0;
		}

		if (position == null) {
			LogHelper.e(TAG, "banner上的应用不存在于当前的推荐列表中或者必备列表中");
			isBnrClickHandled = true;
		} else {// 找到了该包名进行点击
			// Tab 1 is selected by simulating a click on its cell, which also swaps in mList; tab
			// 2 repeats the steps by hand because its cell's click starts another screen.
			if (calc != 0) {
				tab_1_layout.performClick();
			} else {
				changeTabBtnState(2);
				mBoxAdapter.changeTabAppsTitle(2);
				mCallback.changeMustInstallList();
			}
			Toast.makeText(mContext, LayoutResIDUtils.getStringResIDByName(mContext, "ido_wait_for_exec"), Toast.LENGTH_SHORT).show();
			// Setting the selection only asks the list to scroll; the runnable posted 500 ms later
			// checks that the row actually became visible before tapping.
			mIListView.setSelection(position.position);
			Handler handler = new Handler();
			handler.postDelayed(new DownloadWhenAlreadyPositioned(position, downloadOrOpenState), 500);
		}
	}

	/**
	 * Taps the cell for a Position once its row is on screen, otherwise selects the row again and
	 * re-posts itself after 500 ms, with no limit on the number of retries.
	 */
	private class DownloadWhenAlreadyPositioned implements Runnable {
		private Position mPosition;
		private int clickType;

		public DownloadWhenAlreadyPositioned(Position position, int index) {
			this.mPosition = position;
			this.clickType = index;
		}

		@Override
		public void run() {
			try {
				// The row's list position is the data index plus 1 because of the banner header,
				// e.g. data row 4 sits at list position 5.
				if (mIListView.getFirstVisiblePosition() <= mPosition.position + 1 && mPosition.position + 1 <= mIListView.getLastVisiblePosition()) {
					// Child views are counted from the first visible one, e.g. row 4 with first
					// visible position 2 is child 4 - 2 + 1 = 3.
					View view = mIListView.getChildAt(mPosition.position - mIListView.getFirstVisiblePosition() + 1);
					BoxAdapter.Holder holder = (BoxAdapter.Holder) view.getTag();
					switch (clickType) {

					case 0:
						// Only click type 0 sets the adapter's static flag before the tap; other
						// types leave it as it is.
						BoxAdapter.sIsFromBnrClick = true;
						break;
					}
					// The inner index picks the cell inside the three-cell row; values outside 0
					// to 2 tap nothing yet still end the pending banner tap.
					switch (mPosition.innderPosition) {
					case 0:
						holder.layout_1.performClick();
						break;
					case 1:
						holder.layout_2.performClick();
						break;
					case 2:
						holder.layout_3.performClick();
						break;

					default:
						break;
					}
					isBnrClickHandled = true; // 处理完了
				} else {
					mIListView.setSelection(mPosition.position);
					Handler handler = new Handler();
					handler.postDelayed(new DownloadWhenAlreadyPositioned(mPosition, clickType), 500);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Locates an app as its row in the adapter's list plus its cell index within that row.
	 */
	static class Position {
		int position;
		int innderPosition;

		public Position(int po, int inpos) {
			position = po;
			innderPosition = inpos;
		}
	}

	/**
	 * Returns the first match, scanning rows and then cells; for rows of three, an app at flat
	 * index 7 is row 2, cell 1. Null means no row holds that package name.
	 */
	public Position getPositionByPackageName(ArrayList<ToolBoxListVO> list, String packagename) {
		for (int i = 0; i < list.size(); i++) {
			ToolBoxListVO vo = list.get(i);
			for (int j = 0; j < vo.data.size(); j++) {
				if (vo.data.get(j).packageName.equals(packagename)) {
					return new Position(i, j);
				}
			}
		}
		return null;
	}

}
