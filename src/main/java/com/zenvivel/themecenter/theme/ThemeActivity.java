/*
 * Shows two theme pages in a ViewPager: an online page at index 0, built from the theme server URL
 * plus SIM and local country query parameters, and a local page at index 1. The pages are kept in
 * step with a two-button RadioGroup, since a page selection checks the matching tab and a tab
 * check moves the pager. An indicator image is sized on first window focus and then slid under the
 * tabs as the pager scrolls. Analytics page tags switch once scrolling settles, and pending
 * downloads are cancelled when the activity is destroyed.
 */
package com.zenvivel.themecenter.theme;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.zenvivel.themecenter.loader.DownloadManager2;
import com.zenvivel.themecenter.loader.LocaleUtils;
import com.zenvivel.themecenter.loader.ThemeLoader;
import com.zenvivel.themecenter.ui.LocalThemeFragment;
import com.zenvivel.themecenter.ui.WebThemeFragment;
import com.zenvivel.weather.App;
import com.zenvivel.weather.R;
import com.zenvivel.weather.ui.BaseToolbarActivity;

import java.util.ArrayList;

public class ThemeActivity extends BaseToolbarActivity implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

    private ImageView indicator;
    private RelativeLayout.LayoutParams indicatorParams;
    /**
     * tabWidth and pageSpacing stay 0 until the first window focus measures the tabs and pager.
     */
    private Integer indicatorOffset, tabWidth = 0, pageSpacing = 0;
    private RadioGroup tabGroup;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;
    private int[] tabIds;
    private LocalThemeFragment localFragment;
    private WebThemeFragment onlineFragment;
    /**
     * previousPage holds the page shown before the latest selection, so the scroll-idle handler
     * can tell that the user came from the local page.
     */
    private int currentPage, previousPage;
    private boolean firstLayout = true;
    /**
     * This field is static, so it is shared by every instance. It holds the analytics tag last
     * passed to pageResume and is reused by onPause and onResume.
     */
    public static String pageTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_theme_layout);
        indicator = (ImageView) findViewById(R.id.setting_theme_pager_progressbar);
        indicatorParams = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
        viewPager = (ViewPager) findViewById(R.id.setting_theme_viewpager);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        fragments = new ArrayList<Fragment>();
        localFragment = LocalThemeFragment.newInstance();
        String simCIso = "&simCIso=" + LocaleUtils.iso(this);
        String localC = "&localC=" + LocaleUtils.localCounty(this);
        onlineFragment = WebThemeFragment.newInstance(ThemeLoader.themeServerUrl + simCIso + localC);
        // The list order must match tabIds, with online first and local second, because both are
        // indexed by the same position.
        fragments.add(onlineFragment);
        fragments.add(localFragment);
        tabGroup = (RadioGroup) findViewById(R.id.setting_theme_tab);
        tabGroup.setOnCheckedChangeListener(this);
        viewPager.setOnPageChangeListener(this);
        // A limit of 3 exceeds the two pages, so neither page's view is released while swiping
        // between them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new ThemeFragmentAdapter(getSupportFragmentManager(), fragments));
        tabIds = new int[]{R.id.setting_theme_tab_themes,R.id.setting_theme_tab_local};
        // Checking the first tab fires onCheckedChanged, which sets the pager to item 0.
        tabGroup.check(tabIds[0]);
        WebThemeFragment.sVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.analytics.pageResume(this, pageTag);
        App.analytics.sessionResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        App.analytics.pagePause(this, pageTag);
        App.analytics.sessionPause(this);
    }

    @Override
    protected void onDestroy() {
        // Cancellation runs only when some download progress is tracked and a cancel has not
        // already been flagged.
        if(DownloadManager2.downloadProgress.size() != 0 && !DownloadManager2.cancelled) {
            DownloadManager2.cancelAll();
        }

        System.gc();
        super.onDestroy();
    }

    /**
     * 监听返回键退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //防止编辑模式下按返回直接退出
            if(localFragment.isOnDeleteMode()) {
                localFragment.backNotifyAdapter();
                return true;
            }
            //防止点击了推荐主题的列表后再按返回直接退出
            if(viewPager.getCurrentItem() == 0) {
                // On the online page, back falls through to the default handling only when
                // canBack() is true. Otherwise the key is consumed and the activity stays open.
                return onlineFragment.canBack() ? super.onKeyDown(keyCode, event) : true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * viewpager滑动停止后 执行统计代码 pagePause上一页 pageResume当前页
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // currentPage was set by onPageSelected during the scroll. Each settle therefore
            // pauses the old tag and resumes the new one, so only one page tag is active at a
            // time.
            switch (currentPage) {
                //滑动到主题中心
                case 0:
                    App.analytics.pagePause(this, pageTag);
                    pageTag = "themeFragment";
                    App.analytics.pageResume(this, pageTag);
                    if (previousPage == 1) {//在编辑模式下滑动到主题中心
                        if(localFragment.isOnDeleteMode()) {
                            localFragment.backNotifyAdapter();//回到未编辑模式
                        }
                    }
                    break;
                //滑动到已有主题
                case 1:
                    App.analytics.pagePause(this, pageTag);
                    pageTag = "localfFragment";
                    App.analytics.pageResume(this, pageTag);
                    break;
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The indicator's left margin is the whole tabs passed, plus centring inside a tab, plus
        // the scrolled fraction of a page scaled to one tab. For example, with tabWidth 360,
        // indicator width 90, pageSpacing 1080, position 0 and 540 pixels scrolled, this gives 0 +
        // 135 + 180 = 315.
        indicatorOffset = (int) (tabWidth * position + (tabWidth -indicatorParams.width)/2 + (((double) positionOffsetPixels/(double)pageSpacing)*(double)tabWidth));
        indicatorParams.leftMargin = indicatorOffset;
        indicator.setLayoutParams(indicatorParams);
    }

    @Override
    public void onPageSelected(int position) {
        // previousPage must be saved before currentPage is overwritten.
        previousPage = currentPage;
        currentPage = position;
        tabGroup.check(tabIds[position]);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids not in tabIds leave the pager unchanged.
        for (int i = 0; i < tabIds.length; i++) {
            if (checkedId == tabIds[i]) {
                viewPager.setCurrentItem(i);
                break;
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // View sizes are only known after layout, so they are read here, once, on the first focus
        // change. With a 360×100 tab, the indicator width is 90 and the margin is 135.
        if (firstLayout) {
            firstLayout = false;
            tabWidth = tabGroup.getChildAt(0).getWidth();
            pageSpacing = viewPager.getWidth()+viewPager.getPageMargin();
            indicatorParams.width = (int) (tabGroup.getChildAt(0).getHeight() * 0.9);
            indicatorParams.leftMargin = (tabWidth -indicatorParams.width)/2;
            indicator.setLayoutParams(indicatorParams);
        }
    }

    /**
     * The adapter serves the fragment instances created in onCreate and does not create new ones.
     */
    public final class ThemeFragmentAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> fragments;

        public ThemeFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public final int getCount() {
            return fragments.size();
        }

        @Override
        public final Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
