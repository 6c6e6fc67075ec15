/*
 * Drives the main weather screen: a swipeable page per saved location, a side drawer, a location
 * search, sharing and a rotating text ad. onCreate binds views, wires the pager to the location
 * store and starts location search when none are stored. startLocating, GpsLocationListener,
 * TimeoutRunnable and onLocatingError share the locating flag, a handler-posted timeout and the
 * location client, so whichever finishes first cancels the others. Fragments report back through
 * listener callbacks such as onLocationChange, onWeatherCodeChange and onShare, and EventBus
 * events refresh the pager when locations change. A full-screen touch blocker is shown while
 * locating or sharing.
 */
package com.zenvivel.weather.ui.main;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import api.bean.API_GDT_NativeADBean;
import api.commonAPI.BaiduUpdateAPI;
import api.commonAPI.UmengUpdateAPI;
import api.weather.API_Gdt;

import butterknife.Bind;
import butterknife.BindDimen;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.zenvivel.themecenter.theme.ThemeActivity;
import com.zenvivel.commons.thread.ThreadUtils;
import com.zenvivel.weather.App;
import com.zenvivel.weather.CoverPrefs;
import com.zenvivel.weather.R;
import com.zenvivel.weather.StatisticsHelper;
import com.zenvivel.weather.anim.AnimView;
import com.zenvivel.weather.api.location.ILocation;
import com.zenvivel.weather.api.location.ILocationStore;
import com.zenvivel.weather.api.location.LocationApi;
import com.zenvivel.weather.CancelEvent;
import com.zenvivel.weather.LocationEvent;
import com.zenvivel.weather.event.MainLocationChangeEvent;
import com.zenvivel.weather.TextEvent;
import com.zenvivel.weather.theme_widget.ThemeConfigStore;
import com.zenvivel.weather.theme_widget.WeatherAppWidgetProvider;
import com.zenvivel.weather.ui.location_manage.LocationManageActivity;
import com.zenvivel.weather.ui.location_search.SettingLocationSearchActivity;
import com.zenvivel.weather.ui.other.AboutActivity;
import com.zenvivel.weather.ui.other.FeedbackActivity;
import com.zenvivel.weather.ui.other.SettingActivity;
import com.zenvivel.weather.ui.other.WeatherConstants;
import com.zenvivel.weather.util.LocaleUtil;
import com.zenvivel.weather.util.ToastUtil;
import com.zenvivel.weather.widget.CircleIndicator;
import com.zenvivel.weather.widget.EvilEatAllTouchView;
import com.zenvivel.weather.widget.GeneralCover;
import com.zenvivel.weather.widget.LocatingView;
import com.dt.idobox.SSPelf;
import com.dt.idobox.mgr.ADSwitchManager;
import com.dt.idobox.mgr.ChannelMgr;
import com.dt.idobox.mgr.DialogManager;
import com.dt.idobox.utils.LogWithSaveUtil;
import com.dt.idobox.utils.PackageUtils;
import com.lanvenor.autoupdater.AutoUpdater;
import com.talravan.daemonguard.DaemonService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

import com.lanvenor.icongrantor.grantor.IconGrantor;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the click listener for the bound views and as the callback target of the locating-error
 * dialog, the navigation fragment and the weather fragments.
 */
public class MainActivity extends AppCompatActivity
        implements View.OnClickListener, LocatingErrorDialogFragment.LocatingErrorListener, NavigationFragment.NavigationListener,
        WeatherFragment.WeatherListener {

    @Bind(R.id.toolbar) Toolbar mToolbar;
    @Bind(R.id.drawer_layout) DrawerLayout mDrawerLayout;
    /**
     * Links the toolbar's menu button to the drawer; it must be synced in onPostCreate and fed
     * configuration and menu events to keep its icon right.
     */
    ActionBarDrawerToggle drawerToggle;
    @Bind(R.id.viewpager) ViewPager mViewPager;
    WeatherPagerAdapter pagerAdapter;
    @Bind(R.id.circl_indicator) CircleIndicator mCircleIndicator;
    @Bind(R.id.location_text) TextView mLocationText;
    @Bind(R.id.date) TextView mDate;
    /**
     * Padding in pixels between the location text and its icon, filled in by the view binding.
     */
    @BindDimen(R.dimen.location_drawable_padding) int mLocationDrawablePadding;
    @Bind(R.id.locating_view) LocatingView mLocatingView;
    /**
     * Shown to swallow all touches while locating or sharing, and hidden again when that work
     * ends.
     */
    @Bind(R.id.evil) EvilEatAllTouchView mEvilEatAllTouchView;
    @Bind(R.id.main_rel) RelativeLayout mMainRel;
    /**
     * Starts at 99 so the first valid code that differs triggers a background change in
     * onWeatherCodeChange.
     */
    int weatherCode = 99;
    @Bind(R.id.share_view_stub) ViewStub mShareViewStub;
    @Bind(R.id.cover) GeneralCover mGeneralCover;
    @Bind(R.id.navigation_holder) FrameLayout mNavigationHolder;

    ILocationStore locationStore;

    /**
     * True from startLocating until a timeout, an error or a back press ends the search; onKeyDown
     * reads it to decide whether back cancels locating.
     */
    boolean locating;
    /**
     * Time in milliseconds of the last back press that showed the exit toast.
     */
    private long lastBackTime;

    MenuItem toolboxMenuItem;

    /**
     * The fragment most recently reported through onFragmentChange; back presses cancel its
     * refresh.
     */
    private WeatherFragment weatherFragment;

    /**
     * Ads shared across instances; getShowAdData rotates through this list using adIndex.
     */
    public static List<API_GDT_NativeADBean> adDataList;
    private static int adIndex = 0;
    private Subscription locationSubscription;
    private LocationApi locationApi;
    private Handler handler;
    /**
     * Created once and reused, so one pending timeout can be removed before a new one is posted.
     */
    private TimeoutRunnable timeoutTask;
    com.google.gson.Gson gson;
    private LocationClient locationClient;
    private BDLocationListener locationListener;
    /**
     * Starts false, so the first call to show the icon in onCreate does its work instead of
     * returning early.
     */
    private boolean locationIconShown;
    private LocatingErrorDialogFragment errorDialog;
    RelativeLayout shareView;
    private TextView fakeLocationText;
    @Bind(R.id.animview) AnimView mAnimView;
    @Bind(R.id.view_ten_day_forecast) TextView mTenDayForecast;
    private TextView fakeDate;
    @Bind(R.id.img_wawa) ImageView img_iBox;
    /**
     * When false, onKeyDown consumes every key; onWeatherCodeChange sets it back to true.
     */
    boolean keyEnabled = true;
    boolean toolboxVisible = false;
    private API_GDT_NativeADBean currentAd;

    private ImageLoader imageLoader;

    IconGrantor grantor = new IconGrantor(this);

    /**
     * The steps run in a set order: the layout must be set and ButterKnife.bind called before any
     * bound field is used, and the location client and handler must exist before startLocating
     * runs near the end.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ChannelMgr.checkMktDelay(MainActivity.this);

        // Subscribes the onEventMainThread methods below; onDestroy unregisters them.
        EventBus.getDefault().register(this); // 注册监听采用EventBus

        if (UmengUpdateAPI.getInstance()!=null){
            UmengUpdateAPI.getInstance().update(MainActivity.this); // 新的在线更新。
        }
        if (BaiduUpdateAPI.getInstance()!=null){
            BaiduUpdateAPI.getInstance().update(MainActivity.this);
        }

        new AutoUpdater().update(MainActivity.this);    // 网站在线更新。
        startService(new Intent(this, DaemonService.class));    // keeps AppService running

        // Fills the @Bind fields through the binder class; every view access after this line
        // depends on it.
        ButterKnife.bind(this);
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        sendBroadcast(i);
        App app = (App) getApplication();
        locationStore = app.getILocationStore();
        setSupportActionBar(mToolbar);
        mToolbar.setTitle(null);
        drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.open_drawer, R.string.close_drawer);
        mDrawerLayout.setDrawerListener(new DrawerStateListener(this));
        // The drawer panel takes three quarters of the screen width; on a 1080 pixel wide screen,
        // 1080 × 0.75 = 810 pixels.
        int screenWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.75);
        DrawerLayout.LayoutParams layoutParams =
                (DrawerLayout.LayoutParams) mNavigationHolder.getLayoutParams();
        layoutParams.width = screenWidth;
        mNavigationHolder.setLayoutParams(layoutParams);
        // The adapter builds one page per stored location, and the indicator follows the pager's
        // position.
        pagerAdapter = new WeatherPagerAdapter(MainActivity.this, getSupportFragmentManager(), locationStore);
        mViewPager.setAdapter(pagerAdapter);
        mCircleIndicator.setViewPager(mViewPager);
        // Shows the location icon and makes the location text start a new search when tapped.
        setLocationIconShown(true);

        // Gps location
        locationClient = new LocationClient(getApplicationContext());
        locationListener = new GpsLocationListener();

        locationClient.registerLocationListener(locationListener);
        locationApi = app.getLocationApi();
        handler = new Handler();

        gson = new com.google.gson.Gson();
        // On a fresh start the navigation fragment is added; after recreation the fragment manager
        // restores it, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            NavigationFragment navigationFragment = new NavigationFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.navigation_holder, navigationFragment).commit();
        }
        //注册监听函数
        locationClient.registerLocationListener(locationListener);

        // With no saved location there is nothing to show, so a location search starts right away.
        if (locationStore.getLocations().size() == 0) {
            startLocating();
        }

        // The hint overlay is shown only once; the preference is set straight away so later
        // launches skip it.
        if (!CoverPrefs.getInstance(this).isHasShowMainCover()) {
            mGeneralCover.setImageMarginTopRight(R.drawable.ic_hand_point, 45f, 13f);
            mGeneralCover.setTipMarginTopRight(this.getString(R.string.click_to_change_widget_theme), 45f, 68f);
            mGeneralCover.setTextSizeColor(18f, Color.WHITE);
            mGeneralCover.setBackgroundColor(Color.parseColor("#99000000"));
            mGeneralCover.setVisibility(View.VISIBLE);
            mGeneralCover.setVisibility(View.VISIBLE);
            CoverPrefs.getInstance(this).setHasShowMainCover(true);
        }

        //   iBox
        SSPelf.getInstance(this).initPlatform();

        // Each daily statistic is sent only when the helper says it is due and is then marked
        // done, so it is sent at most once per period.
        if (StatisticsHelper.shouldDoStatistics(MainActivity.this,
                "new_everyday_location_num")) {
            Map<String, String> locationNumMap = new HashMap<>();
            locationNumMap.put("count", String.valueOf(locationStore.getLocations().size()));
            StatisticsHelper.onEvent(MainActivity.this, "new_everyday_location_num",
                    locationNumMap);
            StatisticsHelper
                    .setHasDoneStatisticsNow(MainActivity.this, "new_everyday_location_num");
        }
        if (StatisticsHelper.shouldDoStatistics(MainActivity.this,
                "new_everyday_widget_num")) {
            Map<String, String> widgetNumMap = new HashMap<>();
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(MainActivity.this);
            int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(MainActivity.this,
                    WeatherAppWidgetProvider.class));
            widgetNumMap.put("count", String.valueOf(widgetIds.length));
            StatisticsHelper.onEvent(MainActivity.this, "new_everyday_widget_num", widgetNumMap);
            StatisticsHelper.setHasDoneStatisticsNow(MainActivity.this, "new_everyday_widget_num");
        }
        if (StatisticsHelper.shouldDoStatistics(MainActivity.this,
                "new_everyday_widget_theme")) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(MainActivity.this);
            int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(MainActivity.this,
                    WeatherAppWidgetProvider.class));
            // With no widgets the theme event is neither sent nor marked done, so the check runs
            // again on the next launch.
            if (widgetIds.length != 0) {
                Map<String, String> themeMap = new HashMap<>();
                ThemeConfigStore configStore = ThemeConfigStore.getInstance(MainActivity.this);
                String packageName = configStore.getCurrentThemePackageName();
                themeMap.put("packageName", packageName);
                StatisticsHelper.onEvent(MainActivity.this, "new_everyday_widget_theme",
                        themeMap);
                StatisticsHelper.setHasDoneStatisticsNow(MainActivity.this, "new_everyday_widget_theme");
            }
        }


        // 初始化universal-Image_loader的配置。
        imageLoader = ImageLoader.getInstance();
        // Image loading runs at thread priority NORM_PRIORITY - 2, which is 3, with a disk cache
        // of 50 × 1024 × 1024 = 52,428,800 bytes named by MD5, and LIFO order so the most recently
        // requested image loads first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                MainActivity.this).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator()).diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        imageLoader.init(config);

        // 预加载广点通AD
        if (API_Gdt.getInstance() != null) {
            API_Gdt.getInstance().loadWordAD(this, 10, new MyGdtADLoadCallback(this));
        }

        // Ad switch states load asynchronously; the result goes to the callback object.
        ThreadUtils.startup();
        new ADSwitchManager(MainActivity.this, getPackageName(), ChannelMgr.getUmengChannel(MainActivity.this),
                PackageUtils.getVersionCode(MainActivity.this))
                .initSwitchState(MainActivity.this, new LoadSwitchStateCallback(this));

    }

    /**
     * Handles the result of one location request started by startLocating.
     */
    final class GpsLocationListener implements BDLocationListener {

        /**
         * Cancels the timeout first so it cannot report an error after a result has arrived. Only
         * GPS, network, offline and cached fixes count as success; any other type goes to
         * onLocatingError. The client is stopped at the end in both cases, so each start yields
         * one result.
         */
        @Override
        public final void onReceiveLocation(BDLocation bdLocation) {
            //Receive Location
            if (timeoutTask != null) {
                handler.removeCallbacks(timeoutTask);
            }

            System.out.println("BDLocation:" + bdLocation.getLatitude());
            LogWithSaveUtil.saveLog("BDLocation:" + bdLocation.getLatitude() + "  " + bdLocation.getLongitude());

            int code = bdLocation.getLocType();
            if (code == BDLocation.TypeGpsLocation || code == BDLocation.TypeNetWorkLocation ||
                    code == BDLocation.TypeOffLineLocation || code == BDLocation.TypeCacheLocation) {
                // Builds "longitude,latitude", which split turns into a two-element array with
                // longitude first, as searchByGpsCo receives it.
                String location = bdLocation.getLongitude() + "," + bdLocation.getLatitude();
                mLocatingView.setResult(getString(R.string.locating_success_now_searching_location));
                // The search runs on a new thread and delivers its result or error on the main
                // thread; the subscription is kept so a back press or onDestroy can cancel it.
                locationSubscription =
                        locationApi.searchByGpsCo(location.split(","), null)
                                .map(new AdToSearchMapper(MainActivity.this))
                                .subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new SearchResultAction(MainActivity.this),
                                        new SearchErrorAction(MainActivity.this));
                App.logger.d("gps", "定位成功");
                Map<String, String> gpsResultMap = new HashMap<>();
                gpsResultMap.put("result", "1");
                StatisticsHelper.onEvent(MainActivity.this, "new_gps_result", gpsResultMap);
            } else {
                onLocatingError(new RuntimeException("定位失败 " + code));
                App.logger.d("gps", "定位失败");
                Map<String, String> gpsResultMap = new HashMap<>();
                gpsResultMap.put("result", "0");
                StatisticsHelper.onEvent(MainActivity.this, "new_gps_result", gpsResultMap);
            }
            locationClient.stop();
        }

    }

    // 广点通的main-position
    final void postAdDescEvent(){
        List<API_GDT_NativeADBean> actualADDatalist = getShowAdData(1);
        if (actualADDatalist != null && actualADDatalist.size() > 0) {
            currentAd = actualADDatalist.get(0);
            if (currentAd != null) {
                TextEvent tipEventAD = new TextEvent(currentAd.getDesc());
                EventBus.getDefault().postSticky(tipEventAD);
            }
        }
    }



    //存储返回数据。
    public static void storeAdData(){
        // Replaces the shared list with the one the ad loader holds.
        adDataList = API_Gdt.getInstance().getnativeADDataRefapplyList();
    }

    /**
     * Returns null when there are no ads, and the shared list itself when it has needNum entries
     * or fewer. Otherwise adIndex moves forward one step per entry taken, wrapping around. With
     * three ads, needNum 1 and adIndex 0, successive calls return the entries at 1, 2, then 0. If
     * adIndex is at or past the end of the list, entry 0 is returned and adIndex set to 1.
     */
    public static List<API_GDT_NativeADBean> getShowAdData(int needNum){

        List<API_GDT_NativeADBean> showADDataList = new ArrayList<API_GDT_NativeADBean>();

        if (adDataList!=null && adDataList.size()>0){
            // 当广点通的数量大于本地需要的时候，才能轮播的去取； 否则所有的都赋值给本地。
            if (adDataList.size()>needNum){
                for (int i = 0;i<needNum;i++){
                    if (adDataList.size()>adIndex){
                        adIndex = (adIndex+1)%adDataList.size() ;
                        showADDataList.add(adDataList.get(adIndex));
                    }else{
                        adIndex = 1 ;
                        showADDataList.add(adDataList.get(0));
                    }
                }
            }else{
                showADDataList = adDataList;
            }
        }else{
            showADDataList = null;
        }

        return showADDataList ;
    }


    /**
     * Tears down everything tied to this activity: event delivery, a running search, a pending
     * timeout and the location client, so no callback reaches the activity after it is gone.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (locationSubscription != null) {
            locationSubscription.unsubscribe();
            locationSubscription = null;
        }
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
        }
        locationClient.stop();
        mLocatingView.setVisibility(View.INVISIBLE);
        mEvilEatAllTouchView.setVisibility(View.INVISIBLE);
        locationClient.unRegisterLocationListener(locationListener);
    }

    @Override protected void onStart() {
        super.onStart();
        // Undoes the forceNotFullScreen that openPage applies before leaving, once this screen is
        // visible again.
        ToastUtil.clearForceNotFullScreen(this);
    }

    @Override protected void onStop() {
        super.onStop();
    }

    @Override protected void onResume() {
        super.onResume();
        // The animation runs only while the screen is in the foreground; onPause stops it.
        mAnimView.startRunning();
        // The page indicator is shown only when more than one location exists, because a single
        // page has nothing to indicate.
        if (locationStore.getLocations().size() > 1) {
            mCircleIndicator.setVisibility(View.VISIBLE);
        } else {
            mCircleIndicator.setVisibility(View.INVISIBLE);
        }
        App.analytics.pageResume(MainActivity.this, this.getClass().getSimpleName());
        App.analytics.sessionResume(MainActivity.this);
        // web program
        grantor.initGrantor();
    }

    @Override protected void onPause() {
        super.onPause();
        mAnimView.stopRunning();
        App.analytics.pagePause(MainActivity.this, this.getClass().getSimpleName());
        App.analytics.sessionPause(MainActivity.this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in order: cancel a weather refresh, cancel locating, close the open
        // drawer, then ask for a second press. Each step that acts consumes the key.
        if (keyEnabled) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (!keyEnabled) {
                        return true;
                    }
                    if (weatherFragment != null && weatherFragment.isRefreshing()) {
                        weatherFragment.cancelRefreshing();
                        return true;
                    }

                    // Cancels the whole search: the timeout, the location client and the lookup
                    // subscription, then hides the locating overlay and touch blocker.
                    if (locating) {
                        if (timeoutTask != null) {
                            handler.removeCallbacks(timeoutTask);
                        }
                        locationClient.stop();
                        if (locationSubscription != null) {
                            locationSubscription.unsubscribe();
                        }
                        locating = false;
                        mLocatingView.setVisibility(View.INVISIBLE);
                        mEvilEatAllTouchView.setVisibility(View.INVISIBLE);
                        return true;
                    }

                    if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                        mDrawerLayout.closeDrawers();
                        return true;
                    } else {
                        // A press more than 1000 ms after the last toast shows the toast again and
                        // consumes the key; a press within 1000 ms falls through to the default
                        // handling. Presses at 0 ms and 600 ms reach the default; presses at 0 ms
                        // and 1500 ms show the toast twice.
                        if (System.currentTimeMillis() - lastBackTime > 1000) {
                            ToastUtil
                                    .toast(MainActivity.this, getString(R.string.press_back_again_to_exit),
                                            Toast.LENGTH_SHORT);
                            lastBackTime = System.currentTimeMillis();

                            mDrawerLayout.closeDrawers();
                            return true;
                        }
                    }
                    break;
            }
        } else {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * After a location is added, the pager reloads and moves to its last page: with three pages,
     * item 2.
     */
    public void onEventMainThread(LocationEvent locationEvent) {
        pagerAdapter.notifyDataSetChanged();
        App.logger.d("EventBus", "main add location");
        mCircleIndicator.requestLayout();
        mViewPager.setCurrentItem(mViewPager.getAdapter().getCount() - 1);

    }

    public void onEventMainThread(CancelEvent cancelEvent) {
        App.logger.d("EventBus", "main delete location");
        pagerAdapter.notifyDataSetChanged();
    }

    public void onEventMainThread(MainLocationChangeEvent refreshEvent) {
        App.logger.d("EventBus", "main location change");
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing when the state is unchanged. Showing adds the location icon, its padding and
     * this activity as click listener; hiding removes all three, so tapping the text then does
     * nothing.
     */
    private void setLocationIconShown(boolean shown) {
        if (shown == locationIconShown) {
            return;
        }
        if (shown) {
            // show
            locationIconShown = true;
            Drawable drawable = ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_location);
            if (drawable != null) {
                // setCompoundDrawables uses the drawable's own bounds, so they are set to its
                // minimum size first or the icon would not appear.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }

            mLocationText.setCompoundDrawables(drawable, null, null, null);
            mLocationText.setCompoundDrawablePadding(mLocationDrawablePadding);
            mLocationText.setOnClickListener(this);
        } else {
            // hide
            locationIconShown = false;
            mLocationText.setCompoundDrawables(null, null, null, null);
            mLocationText.setCompoundDrawablePadding(0);
            mLocationText.setOnClickListener(null);
        }
    }

    @Override public void onFragmentChange(WeatherFragment fragment) {
        this.weatherFragment = fragment;
    }

    /**
     * The icon and tap-to-locate appear only when the page's city key matches the first stored
     * location, so this expects at least one stored location.
     */
    @Override public void onLocationChange(String cityKey, String location, String date) {
        if (((ILocation) locationStore.getLocations().get(0)).getCityKey().equals(cityKey)) {
            setLocationIconShown(true);
        } else {
            setLocationIconShown(false);
        }
        App.logger.d("onLocationChange");
        mLocationText.setText(location);
        mDate.setText(date);
    }

    @Override public void onBusy(boolean busy) {
        mEvilEatAllTouchView.setVisibility(busy ? View.VISIBLE : View.INVISIBLE);
    }

    // 当天气发生变化的时候，会直接更改整个系统的天气背景。
    @Override public void onWeatherCodeChange(int weatherCode) {

        // 重新启用按键。
        keyEnabled = true;
        // The background changes only for a new, valid code; code 3 picks the drawable named
        // "bg_anim3".
        if (this.weatherCode != weatherCode) {

            if (weatherCode != WeatherConstants.INVALID_WEATHER_CODE) {
                this.weatherCode = weatherCode;
                mMainRel.setBackgroundResource(getResourceByReflect("bg_anim" + this.weatherCode));
                mMainRel.post(new BackgroundChangeRunnable(this));
            }
        }
    }
    
    // 通过反射获取给定的名称的id
    public int getResourceByReflect(String imageName) {
        Field field;
        int r_id;
        try {
            field = R.drawable.class.getField(imageName);
            r_id = field.getInt(field.getName());
        } catch (Exception e) {
            r_id = 0;
            Log.e("ERROR", "PICTURE NOT　FOUND！");
        }
        return r_id;
    }

    // Tilts the view, swings it back and forth, then returns it to rest.
    void shakeView(View view) {
        // Rotation pivots on the view's top-left corner.
        view.setPivotX(0f);
        view.setPivotY(0f);
        // Tilts to -6 degrees over 500 ms; the listener is given the set that follows.
        ObjectAnimator tiltAnimator = ObjectAnimator.ofFloat(view, "rotation", 0f, -6f);
        tiltAnimator.setDuration(500);
        tiltAnimator.start();
        // Swings from -6 to 6 degrees over 1000 ms, repeated 3 times with reversal, so four passes
        // end back at -6.
        ObjectAnimator swingAnimator = ObjectAnimator.ofFloat(view, "rotation", -6f, 6f);
        swingAnimator.setDuration(1000);
        swingAnimator.setRepeatCount(3);
        swingAnimator.setRepeatMode(ValueAnimator.REVERSE);
        // Starts at -6, where the swing ends, and eases back to 0 over 500 ms.
        ObjectAnimator resetAnimator = ObjectAnimator.ofFloat(view, "rotation", -6f, 0f);
        resetAnimator.setDuration(500);
        AnimatorSet animatorSet = new AnimatorSet();
        // In the set, the swing plays first and then the reset.
        animatorSet.play(resetAnimator).after(swingAnimator);
        animatorSet.setInterpolator(new LinearInterpolator());
        tiltAnimator.addListener(new ShakeAnimatorListener(this, animatorSet));
    }

    // 移动端链接。
    private String mobileLink;

    @Override public void onMobileLinkChange(String link) {
        mobileLink = link;
    }

    /**
     * Prepares the screen for a screenshot and captures it off the main thread. The touch blocker
     * stays on until restoreAfterShare, and the live texts are hidden while copies on the share
     * layout stand in for them.
     */
    @Override public void onShare(ShareCallback callback) {
        StatisticsHelper.onEvent(this, "new_share_click");
        mEvilEatAllTouchView.setVisibility(View.VISIBLE);
        // A ViewStub can inflate only once, so the first share inflates it and keeps the result,
        // and later shares just make it visible again.
        if (shareView == null) {
            shareView = (RelativeLayout) mShareViewStub.inflate();
            fakeLocationText = (TextView) shareView.findViewById(R.id.fake_location_text);
            fakeDate = (TextView) shareView.findViewById(R.id.fake_date);
            fakeLocationText.setText(mLocationText.getText());
            fakeDate.setText(mDate.getText());
        } else {
            shareView.setVisibility(View.VISIBLE);
        }
        fakeLocationText.setText(mLocationText.getText());
        fakeDate.setText(mDate.getText());
        ToastUtil.toast(getApplicationContext(), getString(R.string.creating_share_wait), Toast.LENGTH_SHORT);
        mEvilEatAllTouchView.setVisibility(View.VISIBLE);
        mLocationText.setVisibility(View.INVISIBLE);
        mDate.setVisibility(View.INVISIBLE);
        mToolbar.setVisibility(View.INVISIBLE);
        mCircleIndicator.setVisibility(View.INVISIBLE);


//      添加判断，如果 iBox没有显示的话，分享截屏的时候又会被动的出现界面。 这样。 为了美观咱就自己隐藏就好了。
        if (img_iBox.getVisibility()==View.VISIBLE){
            img_iBox.setVisibility(View.GONE);
            iBoxHidden = true ;
        }


        // The capture runs on the io scheduler; success or error is delivered on the main thread
        // to the action holding the caller's callback.
        Observable.create(new ShareCaptureCallable(this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ShareSuccessAction(this, callback), new ShareErrorAction(this, callback));
    }

    boolean iBoxHidden = false;

    // Restores the views hidden for the share screenshot.
    void restoreAfterShare() {
        mEvilEatAllTouchView.setVisibility(View.GONE);
        mLocationText.setVisibility(View.VISIBLE);
        mDate.setVisibility(View.VISIBLE);
        shareView.setVisibility(View.GONE);
        mEvilEatAllTouchView.setVisibility(View.INVISIBLE);
        mToolbar.setVisibility(View.VISIBLE);
        if (pagerAdapter.getCount() > 1) {
            mCircleIndicator.setVisibility(View.VISIBLE);
        }
        if (iBoxHidden) {
            img_iBox.setVisibility(View.VISIBLE);
            iBoxHidden = false;
        }
    }

    /**
     * Shows the ad dialog only when an ad is current, then rotates to the next ad text whether or
     * not a dialog was shown.
     */
    @Override public void onAdClicked() {
        if (api.flashlight.API_Gdt.getInstance() != null) {
            // 当广点通不为空，并且当前的广告不为null的时候，弹出对话框。
            if (currentAd != null) {
                App.analytics.capture("new_gdt_more_to_box");
                DialogManager mgr = new DialogManager();
                mgr.setAdBackgrand(R.drawable.gdt_dialog_bg);
                mgr.setCancleImgRes(R.drawable.gdt_dialog_close);
                mgr.setDownloadBtnRes(R.drawable.gdt_dialog_download);
                mgr.showWordLinkDialog(MainActivity.this, currentAd, imageLoader, new DialogCallback(this));
            }
        }

        // 设置新的text图片。
        postAdDescEvent();
    }

    /**
     * Receives clicks from the view binding and from setLocationIconShown, and chooses the action
     * by view id.
     */
    @Override @OnClick({ R.id.location_text, R.id.img_wawa, R.id.view_ten_day_forecast }) public void onClick(View v) {
        switch (v.getId()) {
            case R.id.location_text:

                startLocating();
                break;
            case R.id.img_wawa:
                SSPelf.getInstance(MainActivity.this).jump2BoxActivity(0);
                StatisticsHelper.onEvent(this, "new_toolbox_click");
                break;
            case R.id.view_ten_day_forecast:
                StatisticsHelper.onEvent(this, "new_view_10day_forecast_click");
                if (mobileLink == null) {
                    ToastUtil.toast(getApplicationContext(), getString(R.string.no_data), Toast.LENGTH_SHORT);
                } else {

                    String mobileUrl = mobileLink;
                    // 控制了地域和语言。
                    try {
                        int findStartIndex = mobileUrl.startsWith("https://") ? 8 : 7;
                        int start = mobileUrl.indexOf('/', findStartIndex);
                        int end = mobileUrl.indexOf('/', start + 1);
                        // Without a first path segment of that form, the link is left unchanged.
                        if (start > 0 && start < end) { // the index is ok
                            String withoutLocale = mobileUrl.substring(0, start + 1);
                            String replaceLocaleSubstring = mobileUrl.substring(end);
                            String language2Upper = LocaleUtil.getLanguageCountry(this);

                            if (language2Upper.equalsIgnoreCase("zh_cn")) {
                                // 中文
                                mobileUrl = withoutLocale + "zh" + replaceLocaleSubstring;
                            } else {
                                mobileUrl = withoutLocale + "en" + replaceLocaleSubstring;
                            }
                        }
                    } catch (Exception e) {
                        App.logger.e("MainActivity", "tranform mobile link", e);
                        mobileUrl = mobileLink; // 异常处理 如果异常，则不换语言。
                    }
                    // Switches to the extended forecast page by replacing "current-weather" in the
                    // link.
                    Uri uri = Uri.parse(mobileUrl.replace("current-weather", "extended-weather-forecast"));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    long time = System.currentTimeMillis();
                    // Opens the link only when some activity can handle it; otherwise shows the
                    // no-data toast.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                        time = System.currentTimeMillis() - time;
                        App.logger.d("resolve cost time " + time);
                    } else {
                        ToastUtil.toast(getApplicationContext(), getString(R.string.no_data), Toast.LENGTH_SHORT);
                    }
                }
                break;
        }
    }

    /**
     * Starts one search with a 30 × 1000 = 30,000 ms timeout. Any earlier pending timeout is
     * removed first, so repeated calls keep only one. The result arrives in GpsLocationListener.
     */
    private void startLocating() {
        locating = true;
        if (timeoutTask == null) {
            timeoutTask = new TimeoutRunnable();
        }
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, 30 * 1000);

        mLocatingView.setVisibility(View.VISIBLE);
        mLocatingView.setRefreshing(getString(R.string.locating));

        // gps
        locationClient.start();

        mEvilEatAllTouchView.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the main thread through the handler if no result arrives within 30 seconds; it stops
     * the client and reports the timeout as a locating error.
     */
    final class TimeoutRunnable implements Runnable {

        @Override public final void run() {
            try {
                App.logger.st(getApplicationContext(), "locating timeout");
                locationClient.stop();
                StatisticsHelper.onEvent(MainActivity.this, "new_gps_timeout");
                onLocatingError(new RuntimeException("time out"));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Ends the search state and hides the overlays. The retry dialog appears only when no location
     * is stored, since the pager then has no page; one dialog instance is kept and reused.
     */
    void onLocatingError(Throwable e) {
        locating = false;
        App.logger.e("gps", "locating error", e);
        mLocatingView.setVisibility(View.INVISIBLE);
        mEvilEatAllTouchView.setVisibility(View.INVISIBLE);
        ToastUtil.toast(getApplicationContext(), getString(R.string.locating_error), Toast.LENGTH_SHORT);
        try {
            if (locationStore.getLocations().size() == 0) {
                if (errorDialog == null) {
                    errorDialog = new LocatingErrorDialogFragment();
                }
                errorDialog.show(getSupportFragmentManager(), "locating_error_fragment");
            }
        } catch (Exception ignore) {
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The toolbox item is kept for later use and made visible only if toolboxVisible was
        // already true when the menu was built.
        toolboxMenuItem = menu.findItem(R.id.toolbox);
        if (toolboxVisible) {
            toolboxMenuItem.setVisible(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {

        // The drawer toggle handles the menu button first; other items go on to the theme-center
        // check and the default handling.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        } else {
            if (item.getItemId() == R.id.plugin) {
                StatisticsHelper.onEvent(this, "new_theme_center_click");
                openPage(ThemeActivity.class);
            }
            return super.onOptionsItemSelected(item);
        }

    }

    @Override protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle's icon with the drawer's state after any restore.
        drawerToggle.syncState();
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Dismisses the error dialog and searches again.
     */
    @Override public void onRetry() {
        if (errorDialog != null) {
            errorDialog.dismiss();
        }
        startLocating();
    }

    @Override public void onAddLocation() {
        startActivity(new Intent(this, SettingLocationSearchActivity.class));
    }

    @Override public void onLocationClick() {
        openPage(LocationManageActivity.class);
    }

    @Override public void onSettingClick() {
        openPage(SettingActivity.class);
    }

    @Override public void onFeedbackClick() {
        openPage(FeedbackActivity.class);
    }

    @Override public void onAboutClick() {
        openPage(AboutActivity.class);
    }

    @Override public void onAddLocationClick() {
        openPage(SettingLocationSearchActivity.class);
    }

    /**
     * Closes the drawer and calls forceNotFullScreen before leaving; onStart clears that setting
     * when this screen returns.
     */
    private void openPage(Class clazz) {
        mDrawerLayout.closeDrawers();
        ToastUtil.forceNotFullScreen(this);
        startActivity(new Intent(MainActivity.this, clazz));
    }
}
