/*
 * Answers the adapter's item actions: applying a downloaded theme, applying an installed theme,
 * and entering delete mode. Both apply paths first require at least one app widget and then at
 * least one saved location, showing a toast and stopping at the first check that fails. An apply
 * starts WidgetUpdateService with an apply intent and tells themeApplier to start applying, so its
 * callback later reloads the list. It also records a "new_apply_theme" statistic whose package
 * value is tagged by where the theme came from.
 */
package com.zenvivel.themecenter.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.zenvivel.commons.bitmap.ScreenUtils;
import com.zenvivel.themecenter.adapter.ThemeManageAdapter;
import com.zenvivel.themecenter.model.InstalledTheme;
import com.zenvivel.themecenter.model.ThemeInfo;
import com.zenvivel.themecenter.storage.ThemeStats;
import com.zenvivel.themecenter.util.ThemeUtils;
import com.zenvivel.weather.App;
import com.zenvivel.weather.R;
import com.zenvivel.weather.StatisticsHelper;
import com.zenvivel.weather.theme_widget.WidgetUpdateService;
import com.zenvivel.weather.util.AppUtils;
import com.zenvivel.weather.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

final class ThemeManageListener implements ThemeManageAdapter.OnThemeManageListener {
    final LocalThemeFragment fragment;

    ThemeManageListener(LocalThemeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onApply(ThemeInfo data) {
        if (!AppUtils.isHasAppWidgets(fragment.getContext())) {
            ToastUtil.toast(fragment.getContext(), fragment.getString(R.string.no_widget), Toast.LENGTH_LONG);
        } else if (App.getInstance().getILocationStore().getLocations().size() == 0) {
            ToastUtil.toast(fragment.getContext(), fragment.getContext().getString(R.string.please_add_location), Toast.LENGTH_SHORT);
        } else {
            // Type 11 applies by package name alone, while type 10 also passes the theme's APK
            // path from ThemeUtils. Any other type does nothing after the checks pass.
            if (data.themeType == 11) {
                Intent applyThemeIntent = WidgetUpdateService.createApplyThemeIntent(fragment.getContext(), data.packageName, null);
                fragment.getContext().startService(applyThemeIntent);
                fragment.themeApplier.startApplying();

                Map<String, String> eventMap = new HashMap<>();
                eventMap.put("package", data.packageName);
                StatisticsHelper.onEvent(fragment.getContext(), "new_apply_theme", eventMap);
            } else if (data.themeType == 10){
                Intent applyThemeIntent = WidgetUpdateService.createApplyThemeIntent(fragment.getContext(), data.packageName, ThemeUtils.getThemeApkPath(data.packageName));
                fragment.getContext().startService(applyThemeIntent);
                fragment.themeApplier.startApplying();

                Map<String, String> eventMap = new HashMap<>();
                // The ":local" tag separates these from type 11 entries, which send the bare
                // package name.
                eventMap.put("package", data.packageName + ":local");
                StatisticsHelper.onEvent(fragment.getContext(), "new_apply_theme", eventMap);
            }
        }
    }

    @Override
    public final void onApply(InstalledTheme data) {
        if (!AppUtils.isHasAppWidgets(fragment.getContext())) {
            ToastUtil.toast(fragment.getContext(), fragment.getString(R.string.no_widget), Toast.LENGTH_LONG);
        } else if (App.getInstance().getILocationStore().getLocations().size() == 0) {
            ToastUtil.toast(fragment.getContext(), fragment.getContext().getString(R.string.please_add_location), Toast.LENGTH_SHORT);
        } else {
            // Installed themes are tagged ":installed" and, unlike the other path, are logged
            // before the service starts.
            Map<String, String> eventMap = new HashMap<>();
            eventMap.put("package", data.getPackageName() + ":installed");
            StatisticsHelper.onEvent(fragment.getContext(), "new_apply_theme", eventMap);
            Intent applyThemeIntent = WidgetUpdateService.createApplyThemeIntent(fragment.getContext(), data.getPackageName(), null);
            fragment.getContext().startService(applyThemeIntent);
            fragment.themeApplier.startApplying();
        }
    }

    @Override
    public final void onEnterDeleteMode() {
        fragment.themeAdapter.notifyDataSetChanged();
        // Keeps room below the list for the delete bar made visible next; DeleteClickListener and
        // backNotifyAdapter set the margin back to 0.
        fragment.recyclerLayoutParams.bottomMargin = ScreenUtils.dipToPx(60);
        fragment.recyclerView.setLayoutParams(fragment.recyclerLayoutParams);
        fragment.deleteLayout.setVisibility(View.VISIBLE);
        ThemeStats.localDeleteShow();
    }
}
