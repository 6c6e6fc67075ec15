/*
 * Builds statistic event ids and parameter maps for theme-center actions, choosing the event id
 * suffix from the theme's package name.
 */
package com.zenvivel.themecenter.storage;

import android.text.TextUtils;

import java.util.HashMap;

public final class ThemeStats {
    /**
     * A null or empty name gives "default", a name under the fixed theme package prefix gives "0",
     * and any other name gives "_". So themeApply for a prefixed package builds the id
     * "set_thC_th_a0".
     */
    static private String getStatsSuffix(String packageName) {
        String statsSuffix = "default";
        if (TextUtils.isEmpty(packageName)) {
            statsSuffix = "default";
        } else if (packageName.startsWith("com.dotool.weather.theme.")) {
            statsSuffix = "0";
        } else {
            statsSuffix = "_";
        }
        return statsSuffix;
    }
    public static final void localDeleteShow() {

    }

    /**
     * The map counts deleted themes under "del_th_c" and deleted wallpapers under "del_wall_c".
     */
    public static final void localDelete(int deletedThemes, int deletedWallpapers) {
        HashMap<String, Integer> uMengEventMap = new HashMap<String, Integer>();
        uMengEventMap.put("del_th_c", deletedThemes);
        uMengEventMap.put("del_wall_c", deletedWallpapers);
    }

    public static final void enterThemeCenter(String tabName) {

    }

    public static final void paperdownload(String packageName) {
    }

    public static final void customWallpaper() {
    }

    public static final void themeApply(String fragmentType, String packageName) {
        String uMengEventId = "set_thC_th_a" + getStatsSuffix(packageName);
    }

    public static final void themedownload(String fragmentType, String packageName) {
        String uMengEventId = "set_thC_th_d_" + getStatsSuffix(packageName);
        HashMap<String, String> uMengEventMap = new HashMap<String, String>();
        uMengEventMap.put("fragment", fragmentType);
        // A null or empty package name is recorded as "default", matching the suffix rule.
        uMengEventMap.put("pgk", TextUtils.isEmpty(packageName) ? "default" : packageName);
    }

}
