/*
 * Stores the current and the last theme package names in the private "ThemeConfig"
 * SharedPreferences, through one lazily created instance. Both getters return the app's own
 * package name when nothing has been stored. Writes go through EditorCompat.apply, so they do not
 * report success.
 */
package com.zenvivel.weather.theme_widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.SharedPreferencesCompat;

public final class ThemeConfigStore {
    private SharedPreferences preferences;
    private SharedPreferencesCompat.EditorCompat editorCompat;
    private String packageName;

    private static ThemeConfigStore instance;

    /**
     * Built from the application context on the first call; later calls ignore their context.
     */
    public static synchronized ThemeConfigStore getInstance(Context context) {
        synchronized (ThemeConfigStore.class) {
            if (instance == null) {
                instance = new ThemeConfigStore(context.getApplicationContext().getSharedPreferences("ThemeConfig", Context.MODE_PRIVATE), context.getPackageName());
            }
        }
        return instance;
    }

    private ThemeConfigStore(SharedPreferences preferences, String packageName) {
        this.preferences = preferences;
        this.editorCompat = SharedPreferencesCompat.EditorCompat.getInstance();
        this.packageName = packageName;
    }

    public final void setCurrentThemePackageName(String packageName) {
        editorCompat.apply(preferences.edit().putString("KEY_THEME_PACKAGE_NAME", packageName));
    }

    public final String getCurrentThemePackageName() {
        return preferences.getString("KEY_THEME_PACKAGE_NAME", packageName);
    }

    public final String getLastThemePackageName() {
        return preferences.getString("KEY_THEME_LAST_PACKAGE_NAME", packageName);
    }

    public final void setLastThemePackageName(String packageName) {
        editorCompat.apply(preferences.edit().putString("KEY_THEME_LAST_PACKAGE_NAME", packageName));
    }
}
