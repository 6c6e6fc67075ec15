/*
 * Runs on the main thread when a ThemeLoader pass finishes, handing the freshly built lists to the
 * adapter and redrawing it when the view exists.
 */
package com.zenvivel.themecenter.ui;

final class LocalThemesLoadedAction implements rx.functions.Action1<Void> {
    final LocalThemeFragment fragment;

    LocalThemesLoadedAction(LocalThemeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(Void v) {
        if (fragment.themeAdapter != null) {
            System.out.println("weather_size mLocalInstalledBeans" + fragment.installedThemes.size());
            System.out.println("weather_size localBeans" + fragment.downloadedThemes.size());
            fragment.themeAdapter.setInstalledDatas(fragment.installedThemes);
            fragment.themeAdapter.setDownloadedDatas(fragment.downloadedThemes);
            fragment.themeAdapter.notifyDataSetChanged();
        }

        // Cleared outside the check, so a load that ends before the view exists still lets
        // initData start the next one.
        fragment.loadSubscription = null;
    }

}
