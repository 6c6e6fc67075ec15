package com.zenvivel.weather;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the one-time tip covers of the main and setting screens have been shown.
 */
public final class CoverPrefs {
    private static CoverPrefs instance;

    private final SharedPreferences prefs;

    private CoverPrefs(Context context) {
        prefs = context.getSharedPreferences("cover_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized CoverPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new CoverPrefs(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isHasShowMainCover() {
        return prefs.getBoolean("has_show_main_cover", false);
    }

    public void setHasShowMainCover(boolean shown) {
        prefs.edit().putBoolean("has_show_main_cover", shown).apply();
    }

    public boolean isHasShowSettingCover() {
        return prefs.getBoolean("has_show_setting_cover", false);
    }

    public void setHasShowSettingCover(boolean shown) {
        prefs.edit().putBoolean("has_show_setting_cover", shown).apply();
    }
}
