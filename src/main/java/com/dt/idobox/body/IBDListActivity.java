/*
 * Shows a catalogue of recommended apps as a ListView whose rows each hold up to three apps, with
 * an auto-scrolling banner as the list header and a bottom tab bar that switches between the
 * recommended rows, a second list and an about page with update, download-manager and feedback
 * entries. On start it shows rows cached in serialized files, then LoadAdInfoAsyncTask fetches
 * fresh data, which is cached again and regrouped by resetList before the adapter is swapped.
 * Banner JSON arrives as a message on mHandler, and download broadcasts only trigger list redraws.
 * A banner click finds the app's row, switches tab, scrolls there and, once the row is on screen,
 * clicks that app's cell. mJumpType, read from the launch intent before initView, picks the
 * analytics event names, header texts and update behaviour.
 */
package com.dt.idobox.body;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.view.View.OnClickListener;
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
import com.dt.idobox.bean.ToolBoxListVO;
import com.dt.idobox.body.loadad.LoadAdInfoAsyncTask;
import com.dt.idobox.body.loadad.LoadCompleteListener;
import com.dt.idobox.download.DownloadService;
import com.dt.idobox.global.Constants;
import com.dt.idobox.global.GlobalConfigMgr;
import com.dt.idobox.global.IUtils;
import com.dt.idobox.mgr.ChannelMgr;
import com.dt.idobox.noti.INotification;
import com.dt.idobox.task.RqBaner;
import com.dt.idobox.task.RqSwitchConfig;
import com.dt.idobox.utils.DeviceUtil;
import com.dt.idobox.utils.LayoutResIDUtils;
import com.dt.idobox.utils.LogHelper;
import com.dt.idobox.utils.LogUtils;
import com.dt.idobox.utils.NetworkUtils;
import com.dt.idobox.utils.PackageUtils;
import com.dt.idobox.utils.SerializableUtils;
import com.dt.idobox.view.AutoScrollViewPager;
import com.dt.idobox.weekday.IWDNotification;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 更多APP入口
 */
@SuppressLint({"NewApi"})
public class IBDListActivity extends FragmentActivity implements OnClickListener, BnrAdapter.OnBannerClickDownloadListener, LoadCompleteListener {
    private ListView mIListView;
    private LinearLayout mLogoLayout;
    private Button mRetryBtn;
    private Button mSettingBtn;
    Context mContext;
    private RelativeLayout mIListLayout;
    private ApplicationInfo mPkgInfo;
    private PackageManager mPkgManager;
    private Button mPreviousBtn;
    // Built in initView with the feedback colours and tab callback; it shows either mList or
    // mTab2List, and setmList decides which one.
    BoxAdapter mBoxAdapter;
    // Rows for the recommended tab, each a ToolBoxListVO whose data holds at most three apps as
    // grouped by resetList. The field is replaced, not cleared, when new data arrives, so code
    // that reads it must read the field again.
    ArrayList<ToolBoxListVO> mList = new ArrayList<ToolBoxListVO>();
    // Rows for the second list, grouped the same way; the shown code fills it only from the cached
    // "diySearch" file in initToolsBoxValues.
    public ArrayList<ToolBoxListVO> mTab2List = new ArrayList<ToolBoxListVO>();
    // Parsed from the configured settings URI in initSettingBtn; the first click replaces it with
    // an explicit ISettingActivity intent if it names no component.
    Intent mSettingIntent = null;
    private TextView mUserProjectText;
    private Button mUserProjectCheck;
    private RelativeLayout mUserProjectLayout;

    // 0 and 1 select different analytics names, header texts and update handling; 1 is also passed
    // to the adapter as its notification flag. Any other value takes none of these switch
    // branches.
    int mJumpType = 0;
    private String mAppName;
    private int mIconId;
    // INVISIBLE rather than GONE, so the hidden settings button still takes up its place in the
    // title bar.
    private boolean mHideSetting;
    private ProgressBar mBoxPro;

    private RelativeLayout more_layout, updata_ry, more_info_dlmgr_ry, info_ry, fb_ry;
    private ImageView more_app_icon;
    private TextView more_name_text, aboutName, aboutInfo, mDownloadCount;
    private TextView toolbox_titile_txt;

    // The adapter calls these when its own tab titles are tapped, and the activity calls them from
    // tab clicks and banner clicks. Each swaps the adapter's list, redraws it on the UI thread and
    // records a uv and pv event named after mJumpType.
    BoxAdapter.ChangeTabCallBack mCallback = new BoxAdapter.ChangeTabCallBack() {

        @Override
        public void changeMustInstallList() {
            // setmList is only reached after this check, so calling this before initView builds
            // the adapter does nothing.
            if (mBoxAdapter != null) {
                mBoxAdapter.setmList(mTab2List);
                IBDListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mBoxAdapter.notifyDataSetChanged();
                    }
                });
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
        }

        @Override
        public void changeAppsList() {
            // Refers to the mList field at call time, so it picks up the list that
            // onLoadCompleteListener put in place after a fetch.
            mBoxAdapter.setmList(mList);
            IBDListActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBoxAdapter.notifyDataSetChanged();
                }
            });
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
    private LinearLayout tab_layout;
    private LinearLayout tab_1_layout, tab_2_layout, feedback_layout;
    private ImageView tab_1_icon_img, tab_2_icon_img, feedback_icon_img;
    private TextView tab_1_txt, tab_2_txt, fb_txt;
    // 1 is the recommended list, 2 the second list and 3 the about page; set only by
    // changeTabBtnState and read to decide which list a fresh load or a visibility check applies
    // to.
    private int mCurTabMode = 1;

    /**
     * banner
     */
    private AutoScrollViewPager mBannerView = null;
    private BnrAdapter mBannerAdapter = null;
    private LinearLayout mPagesPointLayout;
    // One dot per banner page, sized from the banner JSON array in showToolBoxBanner and filled by
    // addPagePoints.
    ImageView[] mPointImg;
    RelativeLayout mBannerLayout;

    // Created as a field of the activity, so it handles messages on the thread that built the
    // activity; RqBaner is handed this handler in initBannerData and the download receivers post
    // to it.
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // what 1: redraw the list so install and download states are shown again.
                case 1:
                    if (mBoxAdapter != null)
                        mBoxAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    Toast.makeText(mContext, LayoutResIDUtils.getStringResIDByName(mContext, "ido_netwrok_error"), Toast.LENGTH_SHORT).show();
                    break;
                // what 3: msg.obj carries the banner JSON array text; the header is shown before
                // the banner is built from it.
                case 3:
                    if (mBannerLayout != null)
                        mBannerLayout.setVisibility(View.VISIBLE);
                    String bannerJson = (String) msg.obj;
                    showToolBoxBanner(bannerJson);
                    if (mBoxAdapter != null) {
                        mBoxAdapter.notifyDataSetChanged();
                    }
                    break;
                // what 4: hide the whole banner header, leaving the list without a visible banner.
                case 4:
                    if (mBannerLayout != null)
                        mBannerLayout.setVisibility(View.GONE);
                    break;
            }
        }
    };


    // Download progress, cancel and error broadcasts only trigger a redraw of the list so item
    // states follow the download manager. These receivers are registered in onStart and
    // unregistered in onStop.
    public BroadcastReceiver downReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mBoxAdapter != null) {
                mHandler.sendEmptyMessage(1);
            }
        }
    };

    public BroadcastReceiver stopdownReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mBoxAdapter != null) {
                // Same effect as the other receivers, but posted with runOnUiThread instead of
                // through mHandler.
                IBDListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.d("刷新boxAdapter适配器");
                        mBoxAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    };


    public BroadcastReceiver errordownReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mBoxAdapter != null) {
                mHandler.sendEmptyMessage(1);
            }
        }
    };

    /**
     * 上一次banner点击处理完成之前，忽略新的banner点击
     */
    private boolean isBnrClickHandled = true;

    private String TAG = "AppShelf";

    // Locates an app in a list of grouped rows: position is the row index in the adapter list, not
    // counting the banner header, and innderPosition is the cell inside that row, 0 to 2.
    static class Position {
        int position;
        int innderPosition;

        public Position(int position, int innderPosition) {
            this.position = position;
            this.innderPosition = innderPosition;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(LayoutResIDUtils.getLayoutResIDByName(this, "ido_toolbox_layout"));
        // mContext must be set before initView, initToolsBoxValues and the analytics calls, which
        // all read it.
        mContext = this;
        mPkgManager = mContext.getPackageManager();
        mPkgInfo = getApplicationInfo();


        //初始化屏幕尺寸
        IUtils.initScreenSize(this);
        // Runs before initView, which sizes the tabs and banner from Constants.SCREEN_WIDTH filled
        // by the screen-size call just above.
        IUtils.initBoxServerUrlVersion(this);
        // Extras are read before initView because it uses mJumpType, mAppName, mIconId and
        // mHideSetting to fill the header; a missing iconId gives -1, which initView treats as no
        // custom icon.
        if (getIntent() != null) {
            mJumpType = getIntent().getIntExtra("jumpType", 0);
            mAppName = getIntent().getStringExtra("appName");
            mIconId = getIntent().getIntExtra("iconId", -1);
            mHideSetting = getIntent().getBooleanExtra("hideSetting", false);
        }

        // These globals are set before initView, which reads isShowTabSecond to show or hide the
        // second tab.
        Constants.UMENGCHANNEL = ChannelMgr.getUmengChannel(mContext);
        Constants.isSettingSwitchInNotifcationToolBox = GlobalConfigMgr.getSettingSwitchForNTBox(mContext);
        Constants.isShowTabSecond = GlobalConfigMgr.getTab2Switch(this);
        // Views and the adapter have to exist before initToolsBoxValues fills the list and before
        // a "action_tab_about" intent switches to tab 3 below.
        initView();
        RqSwitchConfig switchConfig = new RqSwitchConfig(this);
        switchConfig.execute();
        initToolsBoxValues();
        IBoxManager.statisticFromNotifiForBoxActivity(getIntent(), this);
        switch (mJumpType) {
            case 0:
                AnalyticsOne.getInstance(mContext).capture("apps_ibox_uv", 1, 1);
                AnalyticsOne.getInstance(mContext).capture("apps_ibox_pv", 1, 2);
                break;
            case 1:
                MobclickAgent.onEvent(this, "n_toolbox");
                AnalyticsOne.getInstance(mContext).capture("notifcation_ibox_uv", 1, 1);
                AnalyticsOne.getInstance(mContext).capture("notifcation_ibox_pv", 1, 2);
                break;
        }

        //显示通知栏
        INotification.showINotification(mContext);
        //显示周期星期push
        IWDNotification.showWeekDayNoti(mContext);
        initBannerData();

        // An intent with this action opens straight on the about page instead of the list.
        if ("action_tab_about".equals(IBDListActivity.this.getIntent().getAction())) {
            changeTabBtnState(3);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        LogUtils.d("执行IBDListActivityon中的onNewIntent");

    }

    @Override
    protected void onPause() {
        super.onPause();

        LogUtils.d("执行IBDListActivityon中的onPause");
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        LogUtils.d("执行IBDListActivity中的onRestart");
    }

    // Looks up views by resource name through LayoutResIDUtils and wires their listeners. The
    // order matters: the header is added before setAdapter, the jumpType defaults are set before
    // the intent overrides, and the market-close check runs last so its visibility choices win.
    private void initView() {

        mBoxPro = (ProgressBar) findViewById(LayoutResIDUtils.getIdResIDByName(this, "toolbox_progress"));
        mLogoLayout = (LinearLayout) findViewById(LayoutResIDUtils.getIdResIDByName(this, "zenvivel_logo_layout"));

        mRetryBtn = (Button) findViewById(LayoutResIDUtils.getIdResIDByName(this, "retry_btn"));
        mIListLayout = (RelativeLayout) findViewById(LayoutResIDUtils.getIdResIDByName(this, "toolbox_layout_list"));
        mIListView = (ListView) findViewById(LayoutResIDUtils.getIdResIDByName(this, "listview"));
        mSettingBtn = (Button) findViewById(LayoutResIDUtils.getIdResIDByName(this, "setting_btn"));

        tab_layout = (LinearLayout) findViewById(LayoutResIDUtils.getIdResIDByName(this, "tab_layout"));
        mDownloadCount = (TextView) findViewById(LayoutResIDUtils.getIdResIDByName(this, "more_info_dlmgr_info_text"));
        mUserProjectCheck = (Button)findViewById(LayoutResIDUtils.getIdResIDByName(this, "ido_user_project_check"));
        mUserProjectLayout = (RelativeLayout) findViewById(LayoutResIDUtils.getIdResIDByName(this, "user_project_layout"));
        mUserProjectText = (TextView) findViewById(LayoutResIDUtils.getIdResIDByName(this, "ido_user_project_text"));
        mUserProjectText.setText(Html.fromHtml(getString(LayoutResIDUtils.getStringResIDByName(this, "ido_user_project_join"))));
        mUserProjectCheck.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(this, isUserProjectAccepted() ? "ido_btn_join" : "ido_btn_not_join"));
        if (Constants.isShowUserProject) {
            mUserProjectLayout.setVisibility(View.VISIBLE);
        } else {
            mUserProjectLayout.setVisibility(View.GONE);
        }
        // The banner header is added before setAdapter, which older ListView versions require; it
        // shifts every row down by one child position.
        mIListView.addHeaderView(getHeadView());
        mBoxAdapter = new BoxAdapter(this, getLayoutInflater());
        mBoxAdapter.setFromNotifcation(mJumpType == 1);
        mBoxAdapter.setmCallback(mCallback);
        mBoxAdapter.setFeedbackTextColor(Color.parseColor("#D2D2D2"));
        mBoxAdapter.setTabTitleTextNormalColor(Color.parseColor("#D6D6D6"));
        mBoxAdapter.setTabTitleTextPressedColor(Color.parseColor("#ffffff"));
        mBoxAdapter.setItemBg(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_corners"));
        mBoxAdapter.setFbClickListener(new OnClickListener() {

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

        // Type 0 shows this app's own label, version name and icon; type 1 shows the fixed toolbox
        // name, icon and Constants.BoxVCode.
        switch (mJumpType) {
            case 0:
                more_name_text.setText(mPkgManager.getApplicationLabel(mPkgInfo));
                aboutInfo.setText(PackageUtils.getVersionName(mContext, getPackageName()));
                more_app_icon.setBackgroundResource(mPkgInfo.icon);
                aboutName.setText(LayoutResIDUtils.getStringResIDByName(mContext, "ido_versionname"));
                break;
            case 1:
                more_name_text.setText(LayoutResIDUtils.getStringResIDByName(mContext, "ido_name"));
                aboutInfo.setText(Constants.BoxVCode + "");
                more_app_icon.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_luncher_icon"));
                aboutName.setText(LayoutResIDUtils.getStringResIDByName(mContext, "ido_about_name"));
                break;
        }

        updata_ry.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                checkUpdate();
            }
        });
        more_info_dlmgr_ry.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DownloadManagerActivity.class);
                startActivity(intent);
            }
        });
        info_ry.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        fb_ry.setOnClickListener(new OnClickListener() {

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
        // Each of the three bottom tabs gets a third of the screen width, e.g. 1080 px gives 360
        // px each.
        tab_1_layout.getLayoutParams().width = Constants.SCREEN_WIDTH/3;
        tab_2_layout.getLayoutParams().width = Constants.SCREEN_WIDTH/3;
        feedback_layout.getLayoutParams().width = Constants.SCREEN_WIDTH/3;
        // Any locale whose language string contains "zh" gets the Chinese tab-1 title from config;
        // all others get the English one.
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

        // The feedback tab opens the about page (tab 3); the feedback screen itself is opened from
        // fb_ry above.
        feedback_layout.setOnClickListener(new OnClickListener() {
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

        // Selecting tab 1 resets the highlight, the adapter's own title and the list, in that
        // order.
        tab_1_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                changeTabBtnState(1);
                mBoxAdapter.changeTabAppsTitle(1);
                mCallback.changeAppsList();

            }
        });
        // The second tab does not switch lists here; it launches the screen started by
        // BeaUMgr.startBeautyCenter.
        tab_2_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                BeaUMgr.startBeautyCenter(mContext);
            }
        });

        // Intent values override the defaults chosen by the jumpType switch above, so this must
        // stay after it.
        if (mAppName != null) {
            more_name_text.setText(mAppName);
        }
        if (mIconId != -1) {
            more_app_icon.setBackgroundResource(mIconId);
        }
        if (mHideSetting) {
            mSettingBtn.setVisibility(View.INVISIBLE);
        } else {
            mSettingBtn.setVisibility(View.VISIBLE);
        }
        // Called last so that, when the box is closed for this market, the tab bar and list hidden
        // here are not made visible again by the code above.
        initStatusSDKCloseForMarket();
    }

    // When ChannelMgr reports the box closed for this market, only the about page is shown and the
    // title changes to the about text; otherwise tabs and list are shown and the about page is
    // hidden.
    private void initStatusSDKCloseForMarket() {
        if (ChannelMgr.isBoxCloseByMtk(mContext)) {
            tab_layout.setVisibility(View.GONE);
            mIListLayout.setVisibility(View.GONE);
            more_layout.setVisibility(View.VISIBLE);
            toolbox_titile_txt.setText(LayoutResIDUtils.getStringResIDByName(mContext, "ido_about"));
        } else {
            tab_layout.setVisibility(View.VISIBLE);
            mIListLayout.setVisibility(View.VISIBLE);
            more_layout.setVisibility(View.GONE);
            toolbox_titile_txt.setText(LayoutResIDUtils.getStringResIDByName(mContext, "ido_bottom_toolbox"));
        }
    }

    // Reports a network error first; with a connection, type 0 asks the Baidu update API to check,
    // type 1 only shows the latest-version toast, and any other jumpType does nothing.
    public void checkUpdate() {
        if (!NetworkUtils.isNetworkAvaialble(mContext)) {
            inflaterToast(mContext, mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext, "ido_netwrok_error")));
        } else {
            switch (mJumpType) {
                case 0:
                    checkUpdateByBaidu();
                    break;
                case 1:
                    inflaterToast(mContext, mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext, "ido_last_version")));
                    break;
            }
        }
    }

    public void checkUpdateByBaidu() {
        if (BaiduUpdateAPI.getInstance() != null)
            BaiduUpdateAPI.getInstance().update(IBDListActivity.this);
    }

    public void checkUpdateByUmeng() {
        isCheckUpdata = true;
        if (UmengUpdateAPI.getInstance() != null)
            UmengUpdateAPI.getInstance().versionUpdate(this);
    }

    // The button is shown only for non-GP builds that have notifications, when the box is not
    // closed for this market and the config switch is on. If parseUri throws, the catch below
    // prints it and no click listener is attached.
    private void initSettingBtn() {
        try {
            if (!Constants.isGPVersion && Constants.isHaveNotification) {
                if (ChannelMgr.isBoxCloseByMtk(mContext)) {
                    mSettingBtn.setVisibility(View.GONE);
                } else {
                    if (GlobalConfigMgr.getSettingSwitchForNTBox(mContext)) {
                        mSettingBtn.setVisibility(View.VISIBLE);
                    } else {
                        mSettingBtn.setVisibility(View.GONE);
                    }
                    mSettingIntent = Intent.parseUri(GlobalConfigMgr.getSettingIntentUri(mContext), 0);

                    mSettingBtn.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // An intent parsed without a component falls back to ISettingActivity;
                            // the replacement is stored, so later clicks reuse it.
                            if (mSettingIntent.getComponent() == null) {
                                mSettingIntent = new Intent(mContext, ISettingActivity.class);
                            }
                            startActivity(mSettingIntent);
                        }
                    });

                }

            } else {
                mSettingBtn.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadCompleteListener(ToolBoxListVO tb) {
        LogUtils.d("获取到物料信息" + tb);
        if (tb != null && tb.data != null) {
            // The raw result is saved before resetList, which changes tb.data in place, so the
            // file keeps the server order and the next start regroups it from scratch.
            SerializableUtils.inputSerializableFile(tb, "toolSearch", this);
            mList = new ArrayList<ToolBoxListVO>();
            mList.addAll(resetList(tb));

            // On tabs 2 and 3 the new mList is only stored; it is shown the next time tab 1 is
            // selected through mCallback.changeAppsList.
            if (mCurTabMode == 1) {
                mBoxAdapter.setmList(mList);
                mBoxAdapter.notifyDataSetChanged();
                GlobalConfigMgr.clickToolBox(this);
                mLogoLayout.setVisibility(View.GONE);
            }
        }
        if (mCurTabMode == 1) {
            logicListViewVisible();
        }
    }

    /**
     * 逻辑listView的显示与隐藏
     */
    public void logicListViewVisible() {
        // Only hides the list when the current tab's rows are empty; the shown code makes it
        // visible again in initToolsBoxValues, not here.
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
        }

    }


    // Marks each app as installed and as having an update, moves installed apps to the end, drops
    // apps by channel, then groups the rest into rows of three. It changes tb.data in place and
    // returns null when tb or tb.data is null.
    private ArrayList<ToolBoxListVO> resetList(ToolBoxListVO tb) {
        ArrayList<ToolBoxListVO> arrayList = null;
        if (tb == null || tb.data == null) {
            return arrayList;
        }
        arrayList = new ArrayList<ToolBoxListVO>();
        ToolBoxListVO oTbListVO = new ToolBoxListVO();
        oTbListVO.data = new ArrayList<>();
        try {
            // Flags come from the device: isInstall from the package manager and isUpdate from
            // IUtils comparing the app's versionCode.
            for (int i = 0; i < tb.data.size(); i++) {
                if (PackageUtils.isAppInstalled(mContext, tb.data.get(i).packageName)) {
                    tb.data.get(i).isInstall = true;
                } else {
                    tb.data.get(i).isInstall = false;
                }
                if (IUtils.isNewUpdate(mContext, tb.data.get(i).packageName, tb.data.get(i).versionCode)) {
                    tb.data.get(i).isUpdate = true;
                } else {
                    tb.data.get(i).isUpdate = false;
                }
            }
            ArrayList list1 = new ArrayList();
            ArrayList list2 = new ArrayList();

            // The inner loop takes every installed app out of tb.data, leaving uninstalled apps in
            // their original order. They come back at the end: installed apps with an update, then
            // installed apps without one. E.g. [A installed, B, C installed+update] becomes [B, C,
            // A].
            for (int i = 0; i < tb.data.size(); i++) {
                if (i <= tb.data.size() - 1) {
                    for (int j = 0; j < tb.data.size(); j++) {
                        if (tb.data.get(j).isInstall) {
                            if (tb.data.get(j).isUpdate) {
                                list1.add(tb.data.get(j));
                            } else {
                                list2.add(tb.data.get(j));
                            }
                            tb.data.remove(tb.data.get(j));
                            j--;
                        }
                    }
                }
            }
            if (list1.size() > 0) {
                tb.data.addAll(list1);
            }

            if (list2.size() > 0) {
                tb.data.addAll(list2);
            }

            //过滤渠道号
            ArrayList rmList = new ArrayList();
            for (int i = 0; i < tb.data.size(); i++) {
                // An app whose extInfo3.extInfo1_extField1 is 0 uses whitelist mode and is kept
                // only if its extInfo1 contains this build's channel; every other app is dropped
                // when extInfo1 contains the channel. An empty channel or empty extInfo1 keeps the
                // app in both modes.
                if (tb.data.get(i).extInfo3 != null && tb.data.get(i).extInfo3.extInfo1_extField1 == 0) {
                    //白名单模式
                    if (!TextUtils.isEmpty(Constants.UMENGCHANNEL)) {
                        if (!TextUtils.isEmpty(tb.data.get(i).extInfo1)) {
                            if (!tb.data.get(i).extInfo1.contains(Constants.UMENGCHANNEL)) {
                                rmList.add(tb.data.get(i));
                            }
                        }
                    }
                } else {
                    //默认为封号
                    if (!TextUtils.isEmpty(Constants.UMENGCHANNEL)) {
                        if (!TextUtils.isEmpty(tb.data.get(i).extInfo1)) {
                            if (tb.data.get(i).extInfo1.contains(Constants.UMENGCHANNEL)) {
                                rmList.add(tb.data.get(i));
                            }
                        }
                    }

                }

            }
            // Removal happens after the loop so the indexes used above stay valid while scanning.
            tb.data.removeAll(rmList);

            // Groups apps into rows of three: a row is closed after indexes 2, 5, 8 and so on, and
            // the last index closes the final row. Seven apps give [0,1,2], [3,4,5], [6]; six apps
            // leave an empty trailing row, removed below.
            for (int i = 0; i < tb.data.size(); i++) {
                oTbListVO.data.add(tb.data.get(i));
                if ((i + 1) % 3 == 0 && i != 0) {
                    arrayList.add(oTbListVO);
                    oTbListVO = new ToolBoxListVO();
                    oTbListVO.data = new ArrayList<>();
                }
                if (i == tb.data.size() - 1) {
                    arrayList.add(oTbListVO);
                }

            }
            // With exactly a multiple of three apps the last step adds a fresh empty row, which is
            // removed here so no blank row is shown.
            if (arrayList.size() > 0) {
                if (arrayList.get(arrayList.size() - 1).data != null && arrayList.get(arrayList.size() - 1).data.size() == 0) {
                    arrayList.remove(arrayList.size() - 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    // Inflates the banner header and keeps its pager, container and dot row for showToolBoxBanner
    // and the handler.
    private View getHeadView() {
        View v = getLayoutInflater().inflate(LayoutResIDUtils.getLayoutResIDByName(mContext, "ido_toolbox_banner"), null);
        mBannerView = (AutoScrollViewPager) v.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "banner"));
        mBannerView.getLayoutParams().width = Constants.SCREEN_WIDTH;
        // The banner is full width with height width / 4.5, e.g. 1080 px wide gives 240 px.
        mBannerView.getLayoutParams().height = (int) (Constants.SCREEN_WIDTH / 4.5F);
        mBannerLayout = (RelativeLayout) v.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "banner_layout"));
        mPagesPointLayout = (LinearLayout) v.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "pages_point_layout"));
        return v;
    }

    /**
     * 点击tab 对应的item的标示改变
     */

    final void changeTabBtnState(int tab) {
        // Only updates the highlight and which of list or about page is visible; the caller is
        // responsible for swapping the adapter's list. Values other than 1, 2 and 3 change
        // nothing.
        switch (tab) {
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
                // The about page shows the download manager's current entry count each time it is
                // opened.
                mDownloadCount.setText(String.valueOf(DownloadService.getDownloadManager(mContext).getDownloadInfoListCount()));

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
     * 当取到新数据的时候 ,重置监听状态，这里只要执行处理banner的统计初始化
     */
    public void resetStatisticBannerHelper() {
        // Starts a fresh per-page record so each banner page is reported again once.
        if (mBannerAdapter != null && mBannerAdapter.getDataCount() > 0) {
            statisticHelper = new boolean[mBannerAdapter.getDataCount()];
        }
    }

    // 辅助banner统计显示
    private boolean[] statisticHelper;

    // Sends one show event per banner page for as long as statisticHelper lives, named after the
    // page's package. The array is created on first use with the adapter's item count; any
    // exception, such as a position beyond the array, is printed and ignored.
    public synchronized void ayalysisBannerShow(int postion) {
        try {
            if (statisticHelper == null) {
                statisticHelper = new boolean[mBannerAdapter.getDataCount()];
            }
            // A page already marked is skipped, so repeated scroll callbacks for the same page
            // send nothing more.
            if (!statisticHelper[postion]) {
                statisticHelper[postion] = true;
                AnalyticsOne.getInstance(mContext).capture(mContext.getPackageName() + "_ibox_scroll_banner_show_" + mBannerAdapter.getPackageNameByPosition(postion), 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Rebuilds the banner from a JSON array: one dot per element, a new BnrAdapter that reports
    // clicks to this activity, and automatic cycling. If the text is not a JSON array the
    // exception is printed and the dots and adapter are left unchanged.
    final void showToolBoxBanner(String result) {
        JSONArray ja = null;
        try {
            ja = new JSONArray(result);
            // The dot array must exist before initPointView, which stores each new dot in it.
            mPointImg = new ImageView[ja.length()];
            initPointView(ja.length());
            mBannerView.setVisibility(View.VISIBLE);
            mBannerAdapter = new BnrAdapter(ja, mContext);
            mBannerAdapter.setOnBannerClickListener(this);
            mBannerView.setAdapter(mBannerAdapter);
            mBannerView.startAutoScroll(5000);
            mBannerView.setCycle(true);
            mBannerView.setScrollDurationFactor(3);
            mBannerView.setInterval(3000);


            mBannerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int i) {
                    // Every dot is first set to selected and then reset to normal unless its index
                    // equals the selected page, so only dot i ends up selected.
                    for (int m = 0; m < mPointImg.length; m++) {
                        mPointImg[m].setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "point_selected"));
                        if (i != m) {
                            mPointImg[m].setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "point_normal"));
                        }
                    }
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                    // Called on every scroll step, so ayalysisBannerShow relies on its per-page
                    // flag to report each page once.
                    ayalysisBannerShow(arg0);

                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    private void initPointView(int size) {
        // Old dots are removed first, so a second banner load does not add more.
        clearPagesPoint();
        for (int i = 0; i < size; i++) {
            addPagePoints(i, new ImageView(mContext));
        }
    }

    private void clearPagesPoint() {
        if (mPagesPointLayout != null) {
            mPagesPointLayout.removeAllViews();
        }
    }

    private void addPagePoints(int i, ImageView imageView) {
        ImageView imageview = new ImageView(mContext);
        // The first dot starts as selected to match the pager's first page.
        if (i == 0) {
            imageview.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "point_selected"));
        } else {
            imageview.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "point_normal"));
        }
        mPagesPointLayout.addView(imageview);
        mPointImg[i] = imageview;
    }

    public void appRank(Context c) {

        // Opens the store page for the given context's package; if no activity can handle the
        // market URI, a toast is shown instead.
        Uri uri = Uri.parse("market://details?id=" + c.getPackageName());
        Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            c.startActivity(goMarket);
        } catch (Exception e) {
            Toast.makeText(c, "Couldn't launch the market !", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 初始化界面数据功能集合
     */
    private void initToolsBoxValues() {
        // Reloads both lists from the serialized cache so something can be shown before the
        // network returns; the retry button calls this again.
        mIListView.setVisibility(View.VISIBLE);
        mList = new ArrayList<ToolBoxListVO>();
        mTab2List = new ArrayList<ToolBoxListVO>();
        // "toolSearch" holds the last recommended-list result saved by onLoadCompleteListener;
        // each cached list is regrouped with resetList so install flags match the device now.
        ToolBoxListVO toolBoxListVO = (ToolBoxListVO) SerializableUtils.readSerializableFile("toolSearch", this);
        if (toolBoxListVO != null) {
            mList.addAll(resetList(toolBoxListVO));
        }
        ToolBoxListVO toolBoxListVO2 = (ToolBoxListVO) SerializableUtils.readSerializableFile("diySearch", this);
        if (toolBoxListVO2 != null) {
            mTab2List.addAll(resetList(toolBoxListVO2));
        }
        // The task gets the progress bar to show while loading and reports back through
        // onLoadCompleteListener.
        LoadAdInfoAsyncTask task = new LoadAdInfoAsyncTask(mContext,mBoxPro);
        task.execute();
        task.setLoadCompleteListener(this);
        // If either cached list has rows, the one for the current tab goes to the adapter and the
        // logo screen is hidden; with both empty the logo and retry button are shown until a load
        // succeeds.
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
        GlobalConfigMgr.changeToolBox(this, false);
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen, retry reloads cached data and starts a new fetch, and the two
        // user-plan views toggle or explain the plan.
        if (v == mPreviousBtn) {
            backActivity();
        } else if (v == mRetryBtn) {
            //重试机制
            initToolsBoxValues();
        }else if (v == mUserProjectCheck) {//计划加人按钮
            if (isUserProjectAccepted()) {//如果已经加人用户体验体计划，则弹出取消加入请示对话框

                // The content view is set after show(), since an AlertDialog builds its own window
                // layout when first shown.
                final AlertDialog dia = new AlertDialog.Builder(this).create();
                dia.show();
                dia.setContentView(LayoutResIDUtils.getLayoutResIDByName(this, "ido_user_project_dialog"));
                // The button looked up by id ido_user_project_deny leaves the plan, while the one
                // with id ido_user_project_confirm only closes the dialog.
                Button comfirm = (Button)dia.findViewById(LayoutResIDUtils.getIdResIDByName(this, "ido_user_project_deny"));
                Button deny = (Button)dia.findViewById(LayoutResIDUtils.getIdResIDByName(this, "ido_user_project_confirm"));

                deny.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dia.dismiss();
                    }
                });

                comfirm.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setUserProject(false);
                        dia.dismiss();
                    }
                });

            } else {//否则直接加人用户体验体计划
                // Joining needs no confirmation; only leaving asks first.
                setUserProject(true);
            }
        } else if(v == mUserProjectText) {//计划说明文字
            startActivity(new Intent(this, UserProjectActivity.class));
        }
    }

    /**
     * 加入或取消用户体验计划
     *
     * @param isIn 是否加人计划
     */
    final void setUserProject(boolean isIn) {
        // apply() writes in the background, but later reads of the same preferences see the new
        // value at once, so isUserProjectAccepted agrees right away.
        getSharedPreferences("user_project", MODE_PRIVATE).edit()
                .putBoolean("accept", isIn).apply();
        if(isIn) {
            mUserProjectCheck.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(this, "ido_btn_join"));
        } else {
            mUserProjectCheck.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(this, "ido_btn_not_join"));
        }
    }

    /**
     * 是否已经接受了用户体验计划
     *
     * @return 如果接受了用户体验计划返回true
     */
    private boolean isUserProjectAccepted() {
        // Defaults to false, so a user who never chose is treated as not in the plan.
        return getSharedPreferences("user_project", MODE_PRIVATE)
                .getBoolean("accept", false);
    }

    private void backActivity() {
        // 点击返回键的逻辑，关闭当前页面
        finish();
    }

    private boolean isCheckUpdata;

    // Regroups the cached recommended data so install and update flags reflect apps installed or
    // removed while the screen was away. mList itself is not changed; only the adapter's list is
    // replaced.
    public void adapterNotifyForInstall() {
        ToolBoxListVO moduleDataVOs12 = (ToolBoxListVO) SerializableUtils.readSerializableFile("toolSearch", mContext);

        mBoxAdapter.setmList(resetList(moduleDataVOs12));
        mBoxAdapter.notifyDataSetChanged();

    }

    private void inflaterToast(Context context, String content) {
        Toast.makeText(context, content, Toast.LENGTH_LONG).show();
    }


    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d("执行onResume");
        // The download manager is bound to this activity on both onStart and onResume.
        DownloadService.getDownloadManager(this).bindUIContext(this);
        try {
            if (mBoxAdapter != null && mList != null) {
                adapterNotifyForInstall();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs every time the screen becomes visible, and onStop unregisters the receivers.
        registerReceiver(downReceiver, new IntentFilter("com.notifcation.action.download"));
        registerReceiver(stopdownReceiver, new IntentFilter("com.notifcation.action.cancel"));
        registerReceiver(errordownReceiver, new IntentFilter("com.notifcation.action.error"));


        DownloadService.getDownloadManager(this).bindUIContext(this);
        // Refreshes the download count each time the screen comes into view, since downloads may
        // have changed elsewhere.
        mDownloadCount.setText(String.valueOf(DownloadService.getDownloadManager(mContext).getDownloadInfoListCount()));
    }

    public void initBannerData() {
        // The banner request runs on the thread pool only on API 11 and later; on older versions
        // no request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new RqBaner(mContext, mHandler).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each receiver registered in onStart is unregistered here, so the two callbacks must stay
        // paired.
        unregisterReceiver(downReceiver);
        unregisterReceiver(stopdownReceiver);
        unregisterReceiver(errordownReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Cached APK files are removed on a background thread, which may still run after the
            // activity is gone.
            new clearCacheApkFiles().start();

        } catch (Exception e) {
            //说明当前还未注册
            e.printStackTrace();
        }
    }

    /**
     * 清理缓存的apk文件
     */
    private class clearCacheApkFiles extends Thread {
        @Override
        public void run() {
            IUtils.clearCacheDownloadAPK();
        }
    }

    /**
     * banner 上面的图标点击下载的功能
     */
    @Override
    public void onBannerClickDownload(String packageName, int type) {
        // Only one banner click is handled at a time; the flag is reset when the app is not found
        // or when its cell has been clicked.
        if (isBnrClickHandled) {
            isBnrClickHandled = false;
        } else {
            return;
        }
        // The recommended list is searched first, so an app in both lists opens on tab 1.
        int which = 1;//1: 推荐列表，0: 必备列表
        Position thePosition = getPositionByPackageName(mList, packageName);
        if (thePosition == null) {
            thePosition = getPositionByPackageName(mTab2List, packageName);
            which = 0;
        }
        if (thePosition == null) {
            LogHelper.e(TAG, "banner上的应用不存在于当前的推荐列表中或者必备列表中");
            isBnrClickHandled = true;
            return;
        }
        // Tab 1 goes through its click listener so the highlight, title and list are all reset;
        // tab 2 has no such listener, so the same three steps are done here.
        if (which != 0) {
            tab_1_layout.performClick();
        } else {
            changeTabBtnState(2);
            mBoxAdapter.changeTabAppsTitle(2);
            mCallback.changeMustInstallList();
        }

        Toast.makeText(mContext, LayoutResIDUtils.getStringResIDByName(mContext, "ido_wait_for_exec"), Toast.LENGTH_SHORT).show();
        //为了体现体验找到然后定位到，再去点击
        mIListView.setSelection(thePosition.position);
        // The delay gives the ListView time to scroll before the row's views are looked for.
        new Handler().postDelayed(new DownloadWhenAlreadyPositioned(thePosition, type), 500);
    }

    // Clicks the banner app's cell once its row is on screen, retrying every 500 ms with a new
    // selection until it is; clickType 0 first sets BoxAdapter.sIsFromBnrClick.
    private class DownloadWhenAlreadyPositioned implements Runnable {

        private Position mPosition;
        private int clickType;

        public DownloadWhenAlreadyPositioned(Position position, int clickType) {
            mPosition = position;
            this.clickType = clickType;
        }

        @Override
        public void run() {
            try {
                // Row positions are shifted by one for the header, e.g. row 4 with first visible
                // position 3 is child 4 - 3 + 1 = 2.
                if (mIListView.getFirstVisiblePosition() <= mPosition.position + 1 && mPosition.position + 1 <= mIListView.getLastVisiblePosition()) {
                    // +1 是因为ListView带有banner头部
                    BoxAdapter.Holder finalHolder = (BoxAdapter.Holder) mIListView.getChildAt(mPosition.position - mIListView.getFirstVisiblePosition() + 1).getTag();
                    switch (clickType) {
                        case 0:
                            BoxAdapter.sIsFromBnrClick = true;
                            break;
                    }
                    // innderPosition matches the three cells per row built by resetList.
                    switch (mPosition.innderPosition) {
                        case 0:
                            finalHolder.layout_1.performClick();
                            break;
                        case 1:
                            finalHolder.layout_2.performClick();
                            break;
                        case 2:
                            finalHolder.layout_3.performClick();
                            break;
                    }
                    // The next banner click is accepted only after the cell has been clicked.
                    isBnrClickHandled = true;
                } else {
                    // The row is not visible yet, so it is selected again and another attempt is
                    // scheduled.
                    mIListView.setSelection(mPosition.position);
                    new Handler().postDelayed(new DownloadWhenAlreadyPositioned(mPosition, clickType), 500);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 通过packageName获得应用在listView中所在的position，有可能在tab1中，有可能在tab2中，所以使用综合判断
     */
    public Position getPositionByPackageName(ArrayList<ToolBoxListVO> theList, String packageName) {
        // Scans rows, then cells in order, and returns the first cell whose packageName equals the
        // one given; null means the app is in no row of this list.
        int listSize = theList.size();
        for (int i = 0; i < listSize; i++) {
            ToolBoxListVO aToolBoxListVO = theList.get(i);
            for (int j = 0; j < aToolBoxListVO.data.size(); j++) {
                if (aToolBoxListVO.data.get(j).packageName.equals(packageName)) {
                    return new Position(i, j);
                }
            }
        }
        return null;
    }

}
