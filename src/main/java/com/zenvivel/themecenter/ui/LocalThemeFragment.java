/*
 * Shows the locally available themes in a three-column grid and lets the user apply or delete
 * them. Loading goes through initData, which runs ThemeLoader on an io thread and hands the new
 * lists to the adapter on the main thread through LocalThemesLoadedAction. onResume, the
 * theme-changed broadcast and both apply outcomes all trigger initData. The helper listeners read
 * and write the package-private fields directly, so those fields are state shared with them.
 * Delete mode is entered through ThemeManageListener and left through DeleteClickListener or
 * backNotifyAdapter, each changing the recycler's bottom margin and the delete bar together.
 */
package com.zenvivel.themecenter.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.zenvivel.commons.config.StoragePaths;
import com.zenvivel.commons.prefs.SharedPrefs;
import com.zenvivel.themecenter.adapter.ThemeManageAdapter;
import com.zenvivel.themecenter.loader.ThemeApplyHelper;
import com.zenvivel.themecenter.model.InstalledTheme;
import com.zenvivel.themecenter.model.ThemeInfo;
import com.zenvivel.themecenter.storage.ThemePaths;
import com.zenvivel.themecenter.storage.ThemeStats;
import com.zenvivel.weather.R;
import com.zenvivel.weather.theme_widget.ThemeConfigStore;
import com.zenvivel.weather.theme_widget.ThemeInstaller;
import com.zenvivel.weather.theme_widget.WidgetUpdateService;

import java.io.File;
import java.util.ArrayList;

import rx.Subscription;

public final class LocalThemeFragment extends Fragment {

    public static LocalThemeFragment newInstance() {
        return new LocalThemeFragment();
    }

    /**
     * Assigned in onViewCreated; SpanSizeProvider reads its span count, so the lookup only works
     * after that.
     */
    GridLayoutManager layoutManager;
    RecyclerView recyclerView;
    ThemeManageAdapter themeAdapter;

    LinearLayout deleteLayout;
    private ImageView deleteButton;

    /**
     * The recycler's own layout params, edited in place: the bottom margin is 60dp while the
     * delete bar shows and 0 otherwise.
     */
    RelativeLayout.LayoutParams recyclerLayoutParams;

    private BroadcastReceiver changeReceiver;

    /**
     * Both lists are replaced rather than edited, by the loader and by deleteThemeFolder, so code
     * must read these fields again instead of keeping a reference.
     */
    ArrayList<ThemeInfo> downloadedThemes = new ArrayList<>();
    ArrayList<InstalledTheme> installedThemes = new ArrayList<>();
    /**
     * Non-null while a load is running; LocalThemesLoadedAction sets it back to null, which lets
     * the next initData start a load.
     */
    Subscription loadSubscription;
    ThemeApplyHelper themeApplier;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The paths must be set before anything here reads the ThemePaths fields.
        StoragePaths.initPath();
        ThemePaths.init();
        themeApplier = new ThemeApplyHelper(getActivity(), new ThemeApplyCallback(this));
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zenvivel.weather.widget.theme.changed");
        changeReceiver = new ThemeChangeReceiver(this);
        // Registered here and unregistered in onDestroy. Moving one without the other either leaks
        // the receiver or unregisters one never registered, which Android rejects with
        // IllegalArgumentException.
        getContext().registerReceiver(changeReceiver, filter);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        getContext().unregisterReceiver(changeReceiver);
        themeApplier.destroy();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.setting_theme_local_layout, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.id_recyclerview);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        themeAdapter = new ThemeManageAdapter(getContext(), downloadedThemes, installedThemes);
        deleteLayout = (LinearLayout) rootView.findViewById(R.id.setting_theme_local_delete_layout);
        deleteButton = (ImageView) rootView.findViewById(R.id.setting_theme_local_delete_theme);
        deleteButton.setOnClickListener(new DeleteClickListener(this));
        // The cast holds only while the recycler's parent in the layout is a RelativeLayout.
        recyclerLayoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        return rootView;
    }

    /**
     * Keeps unmarked themes in their order and deletes marked ones. For a marked theme of type 10,
     * each file in the zip folder whose name without its last extension equals the package name is
     * removed. So "abc.zip" matches package "abc", while a name such as ".zip" is skipped because
     * its dot is at index 0. Every marked theme also has its theme directory removed through
     * ThemeInstaller.
     */
    public final void deleteThemeFolder() {
        ArrayList<String> deletedNameList = new ArrayList<>();
        ArrayList<ThemeInfo> aliveBeans = new ArrayList<>();
        for (ThemeInfo bean:downloadedThemes) {
            if (bean.deleteMarked) {
                SharedPrefs.putBoolean("theme_local_changed", true);
                // The name list grows across all marked themes, so the size taken before this
                // theme lets the statistic count only the files removed for it; for example, 3
                // names before and 4 after report 1.
                int deletedBefore = deletedNameList.size();
                if (bean.themeType ==10) {
                    String themeRootDir = ThemePaths.THEME_ZIP_PATHget();
                    File themeFileFolder = new File(themeRootDir);
                    if (themeFileFolder.exists() && themeFileFolder.isDirectory()) {
                        for (File item : themeFileFolder.listFiles()) {
                            if (item.getName().lastIndexOf(".") > 0 && item.getName().substring(0, item.getName().lastIndexOf(".")).equals(bean.packageName)) {
                                deletedNameList.add(item.getName().substring(0, item.getName().lastIndexOf(".")));
                                com.zenvivel.themecenter.loader.ThemeLoader.deleteFile(item);
                            }
                        }
                    }
                }
                // The whole list so far is rewritten each time, so the last write holds every
                // deleted name. WebThemeFragment.updateStatus reads this key and then clears it.
                SharedPrefs.putString("delete_theme", JSON.toJSONString(deletedNameList));
                ThemeStats.localDelete(deletedNameList.size() - deletedBefore, 0);
                // Deleting the current theme makes the widget fall back to the app's own package,
                // and the first surviving theme is marked selected. That needs at least one
                // unmarked theme earlier in the list; the loader puts the default themes first.
                if (bean.packageName.equals(ThemeConfigStore.getInstance(getContext()).getCurrentThemePackageName())) {
                    Intent applyThemeIntent = WidgetUpdateService.createApplyThemeIntent(getContext(), getContext().getPackageName(), null);
                    getContext().startService(applyThemeIntent);
                    aliveBeans.get(0).selected = true;
                }
                ThemeInstaller.getInstance(getContext()).removeThemeDir(bean.packageName);
            } else {
                aliveBeans.add(bean);
            }
        }
        // The old list object is emptied before the field switches to the survivors.
        downloadedThemes.clear();
        downloadedThemes = aliveBeans;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        themeAdapter.setOnThemeManageListener(new ThemeManageListener(this));
        recyclerView.setAdapter(themeAdapter);
        // Three columns; title rows span all of them through SpanSizeProvider.
        layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        if (layoutManager != null) {
            layoutManager.setSpanSizeLookup(new SpanSizeProvider(this));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Locks the fragment, as ThemeLoader.call does while filling the lists, and starts a load only
     * when none is running. Calls that arrive during a load are dropped rather than queued.
     */
    public final void initData() {
        synchronized (this) {
            if (loadSubscription == null) {
                loadSubscription = rx.Observable.create(new ThemeLoader(this))
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new LocalThemesLoadedAction(this));
            }
        }
    }

    /**
     * Leaves delete mode without deleting anything, undoing the margin and the bar that
     * ThemeManageListener.onEnterDeleteMode set.
     */
    public final void backNotifyAdapter() {
        themeAdapter.setIsDeleteMode(false);
        themeAdapter.notifyDataSetChanged();
        recyclerLayoutParams.bottomMargin = 0;
        recyclerView.setLayoutParams(recyclerLayoutParams);
        deleteLayout.setVisibility(View.GONE);
    }

    /**
     * False before onCreateView has created the adapter.
     */
    public final boolean isOnDeleteMode() {
        return themeAdapter != null && themeAdapter.isDeleteMode();
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
