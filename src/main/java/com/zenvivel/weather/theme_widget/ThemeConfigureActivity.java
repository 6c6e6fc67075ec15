/*
 * Configuration screen for a weather app widget. It lists the built-in, downloaded and installed
 * themes in a grid, and on apply it starts the widget service with an apply-theme intent for the
 * selected theme. The widget id from the launch intent is echoed back in the result.
 * RESULT_CANCELED stays in place until an apply or the no-location shortcut sets RESULT_OK. Each
 * onResume subscribes InitDataOnSubscribe with ThemeConfigureRefreshAction to reload the lists.
 */
package com.zenvivel.weather.theme_widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zenvivel.themecenter.loader.ThemeLoader;
import com.zenvivel.themecenter.model.InstalledTheme;
import com.zenvivel.themecenter.model.ThemeInfo;
import com.zenvivel.themecenter.util.ThemeUtils;
import com.zenvivel.weather.App;
import com.zenvivel.weather.R;
import com.zenvivel.weather.StatisticsHelper;
import com.zenvivel.weather.ui.BaseToolbarActivity;
import com.zenvivel.weather.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class ThemeConfigureActivity extends BaseToolbarActivity {

  @Bind(R.id.recycler_view) RecyclerView mRecyclerView;

  /**
   * These list objects are shared with the adapter by reference, so initData changes them in place
   * rather than replacing them.
   */
  ArrayList<ThemeInfo> downloadedThemes = new ArrayList<>();
  ArrayList<InstalledTheme> installedThemes = new ArrayList<>();
  ThemeAdapter adapter;
  GridLayoutManager layoutManager;

  /**
   * Stays 0 when the launch intent has no extras.
   */
  private int widgetId;

  void setupRecyclerView() {
    ButterKnife.bind(this);
    mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    adapter = new ThemeAdapter(this, downloadedThemes, installedThemes);
    // Three cells per row.
    layoutManager = new GridLayoutManager(this, 3);
    mRecyclerView.setLayoutManager(layoutManager);
    mRecyclerView.setAdapter(adapter);
  }

  @Override protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    App.logger.st(this, "ThemeConfigureActivity Create");

    setContentView(R.layout.activity_theme_configure);

    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      // INVALID_APPWIDGET_ID is used when extras exist but carry no widget id.
      widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    }
    //nothing back configure,if canceled
    Intent resultValue = new Intent();
    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
    setResult(RESULT_CANCELED);
    // With no saved locations, the widget is accepted at once with the app's own package as its
    // theme, the user is asked to add a location, and the screen closes; the service's applyTheme
    // then shows the no-location widget.
    if(App.getInstance().getILocationStore().getLocations().size()==0){
      setResult(RESULT_OK, resultValue);
      ToastUtil.toast(this,getString(R.string.please_add_location),Toast.LENGTH_LONG);
      startService(WidgetUpdateService.createApplyThemeIntent(this, "com.zenvivel.weather",null));
      finish();
    }
  }

  @Override protected void onResume() {
    super.onResume();
    // Runs on every resume, so themes downloaded or installed elsewhere appear when the user
    // returns.
    Observable.create(new InitDataOnSubscribe(this))
        .subscribe(new ThemeConfigureRefreshAction(this));
    App.analytics.pageResume(this, getClass().getSimpleName());
    App.analytics.sessionResume(this);
  }
  
  @Override
  protected void onPause() {
    super.onPause();
    App.analytics.pagePause(this, getClass().getSimpleName());
    App.analytics.sessionPause(this);
  }

  public void apply(View view) {
    Map<String, String> params = new HashMap<>();
    Intent intent = null;
    // The loop does not stop at the first match, so if several downloaded items were selected the
    // last one would win; ThemeAdapter keeps at most one selected.
    for (ThemeInfo item : downloadedThemes) {
      if (item.selected) {
        // Type 11 is applied by package name with no apk path, so the service copies resources
        // from the installed package; other downloaded types pass their local apk path, so the
        // service installs from that file.
        if (item.themeType == 11) {
          params.put("package", item.packageName);
          intent = WidgetUpdateService.createApplyThemeIntent(
              this, item.packageName, null);
        } else {
          params.put("package", item.packageName + ":local");
          intent = WidgetUpdateService.createApplyThemeIntent(
              this, item.packageName, ThemeUtils.getThemeApkPath(item.packageName));
        }
      }
    }
    // Installed themes are consulted only when no downloaded theme was selected.
    if(intent == null){
      for(InstalledTheme item : installedThemes){
        if(item.isSelected()){
          params.put("package", item.getPackageName() + ":installed");
          intent = WidgetUpdateService.createApplyThemeIntent(this, item.getPackageName(), null);
        }
      }
    }
    // The event records the chosen package, with a suffix that tells a local apk from an installed
    // package; params stays empty when nothing was selected.
    StatisticsHelper.onEvent(this, "new_apply_theme", params);
    startService(intent);

    // The result carries the widget id back to the widget host.
    Intent resultValue = new Intent();
    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
    setResult(RESULT_OK, resultValue);
    finish();
  }

  /**
   * Called on the main thread once initData has filled the lists: the grid is set up on the first
   * load and redrawn afterwards.
   */
  void onDataLoaded() {
    if (adapter == null) {
      setupRecyclerView();
    } else {
      adapter.notifyDataSetChanged();
    }
  }

  public void initData() {
    // The lists are refilled in place with the defaults first, so the built-in themes occupy the
    // leading positions that ThemeAdapter draws specially.
    if(!downloadedThemes.isEmpty()){
      downloadedThemes.clear();
    }
    downloadedThemes.addAll(ThemeLoader.createThemeDefault());
    downloadedThemes.addAll(ThemeLoader.getThemeData());

    if(!installedThemes.isEmpty()){
      installedThemes.clear();
    }
    installedThemes.addAll(ThemeLoader.getLocalInstalledBeans(App.getInstance()));
    // The setters pass in the same list objects the adapter already holds, so the notify call is
    // what makes the new contents appear.
    if(adapter != null){
      adapter.setInstalledDatas(installedThemes);
      adapter.setDownloadedDatas(downloadedThemes);
      adapter.notifyDataSetChanged();
    }
  }
}
