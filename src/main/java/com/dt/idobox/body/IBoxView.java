/*
 * Builds the box screen by inflating the "ido_toolbox_list" layout into this LinearLayout and
 * caching its tab bar, list, retry button, progress bar and logo views. It then reads the host
 * app's label, icon and version name from the PackageManager. A switch named "gjx" decides whether
 * the tool list or the about panel is shown, and the title changes to match. Colours, text sizes,
 * image ids and the feedback listener are held only as fields with getters and setters, for code
 * that builds the list and about content to read.
 */
package com.dt.idobox.body;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dt.idobox.mgr.ADSwitchManager;
import com.dt.idobox.utils.LayoutResIDUtils;
import com.dt.idobox.utils.StringUtil;

public class IBoxView extends LinearLayout{

    private RelativeLayout mMorelayout;
    private LayoutInflater mInflater;
    private ListView mIListView;
    private RelativeLayout mBoxLayout;
    /**
     * No setter assigns this field, so it keeps its default of 0 when initView uses it.
     */
    private int mBoxBg;
    private RelativeLayout mIListLayout;
    private LinearLayout mLogoLayout;
    private LinearLayout mTabLayout;
    private Button mRetryBtn;
    private ProgressBar mBoxPro;
    /**
     * This colour and the style fields below are only stored here; nothing in this class reads
     * them back except their getters.
     */
    private int listItemBg = Color.WHITE; // 列表Item的背景色
    private int listItemFontColor = Color.WHITE;// 列表Item的字体颜色
    private int mLogoImg;//大logo图标
    private int defaultImgResId = 0;// 默认图片
    private int errorImgResId = 0;
    private boolean isShowTabLayout = true; // 是否展示切换的Tab
    private int tabTitleTextNormalColor; //列表tab上的文字颜色(默认)
    private int tabTitleTextPressedColor; //列表tab上的文字颜色(按压)

    // 关于
    private int aboutItemBg = Color.parseColor("#626262"); // 背景色
    private String aboutName; // 关于
    private String aboutInfo; // 版本
    private int feedbackTextColor; // 联系我们颜色
    private View.OnClickListener feedbackOnClickListener;//联系我们点击事件


    private String appName;

    private PackageManager manager;
    private ApplicationInfo info;
    private TextView mBoxTitleTxt;


    /**
     * This only stores the flag; the tab bar's visibility is not changed here.
     */
    public void setIsShowTabLayout(boolean isShowTabLayout) {
        this.isShowTabLayout = isShowTabLayout;
    }

    public boolean getIsShowTabLayout() {
        return isShowTabLayout;
    }

    private Context mContext;
    private float infoTextSize = 16F;//文本大小

    public float getInfoTextSize() {
        return infoTextSize;
    }

    public void setInfoTextSize(float infoTextSize) {
        this.infoTextSize = infoTextSize;
    }

    private float appNameTextSize = 23F;

    public float getAppNameTextSize() {
        return appNameTextSize;
    }

    public void setAppNameTextSize(float appNameTextSize) {
        this.appNameTextSize = appNameTextSize;
    }

    //头部title颜色
    private int boxTitleTextColor = Color.parseColor("#aaaaaa");

    public void setBoxTitleTextColor(int boxTitleTextColor) {
        this.boxTitleTextColor = boxTitleTextColor;
    }

    public int getBoxTitleTextColor() {
        return boxTitleTextColor;
    }

    //版本，联系我们颜色
    private int aboutItemTextColor = Color.parseColor("#aaaaaa");

    public int getAboutItemTextColor() {
        return aboutItemTextColor;
    }

    public void setAboutItemTextColor(int aboutItemTextColor) {
        this.aboutItemTextColor = aboutItemTextColor;
    }

    //appName颜色
    private int appNameTextColor = Color.parseColor("#a5a5a5");

    public int getAppNameTextColor() {
        return appNameTextColor;
    }

    public void setAppNameTextColor(int appNameTextColor) {
        this.appNameTextColor = appNameTextColor;
    }

    public LinearLayout getTabLayout() {
        return mTabLayout;
    }



    /**
     * mInflater and mContext must be set before initView, because it reads both.
     */
    public IBoxView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
        mContext = context;
        initView();
    }

    /**
     * Used when the view is declared in an XML layout; it sets up the same way as the one-argument
     * constructor.
     */
    public IBoxView(Context context, AttributeSet attrInfo) {
        super(context, attrInfo);
        mInflater = LayoutInflater.from(context);
        mContext = context;
        initView();
    }

    public ListView getIListView() {
        return mIListView;
    }

    public RelativeLayout getBoxLayout() {
        return mBoxLayout;
    }

    public RelativeLayout getIListLayout() {
        return mIListLayout;
    }

    public int getBoxBg() {
        return mBoxBg;
    }

    public LinearLayout getLogoLayout() {
        return mLogoLayout;
    }

    public Button getmRetryBtn() {
        return mRetryBtn;
    }

    public ProgressBar getBoxPro() {
        return mBoxPro;
    }

    /**
     * 获得列表Item的背景色
     */
    public int getListItemBg() {
        return listItemBg;
    }

    /**
     * 设置列表Item的背景色
     */
    public void setListItemBg(int listItemBg) {
        this.listItemBg = listItemBg;
    }

    /**
     * 获得列表Item的字体颜色
     */
    public int getListItemFontColor() {
        return listItemFontColor;
    }

    /**
     * 设置列表Item的字体颜色
     */
    public void setListItemFontColor(int listItemFontColor) {
        this.listItemFontColor = listItemFontColor;
    }

    public int getTabTitleTextNormalColor() {
        return tabTitleTextNormalColor;
    }

    public void setTabTitleTextNormalColor(int tabTitleTextNormalColor) {
        this.tabTitleTextNormalColor = tabTitleTextNormalColor;
    }

    public int getTabTitleTextPressedColor() {
        return tabTitleTextPressedColor;
    }

    public void setTabTitleTextPressedColor(int tabTitleTextPressedColor) {
        this.tabTitleTextPressedColor = tabTitleTextPressedColor;
    }

    public int getLogoImg() {
        return mLogoImg;
    }

    /**
     * 获得toolbox在Manifest中定义的APP的名字
     */
    public String getAppName() {
        // If the label cached in initView is empty, it is read again from the PackageManager, so
        // this needs initView to have set manager and info first.
        if (StringUtil.isEmpty(appName)) {
            appName = (String) manager.getApplicationLabel(info);
        }
        return appName;
    }

    //关于各自定样式
    public int getAboutItemBg() {
        return aboutItemBg;
    }

    public void setAboutItemBg(int aboutItemBg) {
        this.aboutItemBg = aboutItemBg;
    }

    public String getAboutName() {
        return aboutName;
    }

    public void setAboutName(String aboutName) {
        this.aboutName = aboutName;
    }

    public String getAboutInfo() {
        // The version is looked up again only when the cached value is empty; if the package
        // lookup fails, the trace is printed and the old empty value is returned.
        if (StringUtil.isEmpty(aboutInfo)) {
            try {
                aboutInfo = manager.getPackageInfo(mContext.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return aboutInfo;
    }

    public int getFeedbackTextColor() {
        return feedbackTextColor;
    }

    public void setFeedbackTextColor(int feedbackTextColor) {
        this.feedbackTextColor = feedbackTextColor;
    }

    public void setFeedbackOnClickListener(OnClickListener feedbackOnClickListener) {
        this.feedbackOnClickListener = feedbackOnClickListener;
    }

    public OnClickListener getFeedbackOnClickListener() {
        return feedbackOnClickListener;
    }

    public int getDefaultImgResId() {
        return defaultImgResId;
    }

    public void setDefaultImgResId(int defaultImgResId) {
        this.defaultImgResId = defaultImgResId;
    }

    public int getErrorImgResId() {
        return errorImgResId;
    }

    public void setErrorImgResId(int errorImgResId) {
        this.errorImgResId = errorImgResId;
    }

    private void initView() {
        View view = null;
        // Inflated without a parent and attached with addView at the end of initView, so the
        // root's layout parameters from XML are not applied.
        view = mInflater.inflate(LayoutResIDUtils.getLayoutResIDByName(getContext(), "ido_toolbox_list"), 
        		null);
        mTabLayout = (LinearLayout) view
                .findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "tab_layout"));
        mIListView = (ListView) view.findViewById(LayoutResIDUtils.getIdResIDByName(getContext(), "listview"));
        mIListLayout = (RelativeLayout) view
                .findViewById(LayoutResIDUtils.getIdResIDByName(getContext(), "toolbox_layout_list"));
        mBoxLayout = (RelativeLayout) view.findViewById(LayoutResIDUtils.getIdResIDByName(getContext(), "toolbox_layout"));
        mMorelayout = (RelativeLayout) view.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "ido_toolbox_info"));
        mBoxTitleTxt = (TextView) view.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "toolbox_title"));
        mRetryBtn = (Button) view.findViewById(LayoutResIDUtils.getIdResIDByName(getContext(), "retry_btn"));

        // Setting resource 0 clears any background on the box layout.
        mBoxLayout.setBackgroundResource(mBoxBg);
        mLogoLayout = (LinearLayout) view.findViewById(LayoutResIDUtils.getIdResIDByName(getContext(), "zenvivel_logo_layout"));

        mBoxPro = (ProgressBar) view.findViewById(LayoutResIDUtils.getIdResIDByName(getContext(), "toolbox_progress"));

        // 获得应用信息
        manager = mContext.getPackageManager();
        info = mContext.getApplicationInfo();
        // The label, icon and version name are read once here and cached; getAppName and
        // getAboutInfo read them again only when the cache is empty.
        appName = (String) manager.getApplicationLabel(info);
        mLogoImg = info.icon;
        try {
            aboutInfo = manager.getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Must run after the views above are found, since it toggles their visibility and sets the
        // title.
        initStatusCloseForMarket();

        // Added only after every view is found and the switch state is applied.
        addView(view);
    }

    /* 根据开关决定显示工具箱列表还是关于信息 */
    private void initStatusCloseForMarket() {
        // True shows the tool list with the "ido_bottom_toolbox" title; false hides the list and
        // shows the about panel with the "ido_about" title.
        boolean iBoxClose = ADSwitchManager.getSwitchStatus("gjx", mContext);
        if (iBoxClose) {
            mIListLayout.setVisibility(View.VISIBLE);
            mMorelayout.setVisibility(View.GONE);
            mBoxTitleTxt.setText(LayoutResIDUtils.getStringResIDByName(mContext, "ido_bottom_toolbox"));
        } else {
            mIListLayout.setVisibility(View.GONE);
            mMorelayout.setVisibility(View.VISIBLE);
            mBoxTitleTxt.setText(LayoutResIDUtils.getStringResIDByName(mContext, "ido_about"));
        }
    }

}
