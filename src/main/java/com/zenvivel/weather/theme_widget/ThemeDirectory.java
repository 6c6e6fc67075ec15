/*
 * Holds the theme root, a "themes" folder in the app's files directory. init creates it and must
 * run before getThemeDir, which returns null until then.
 */
package com.zenvivel.weather.theme_widget;

import android.content.Context;

import java.io.File;

public final class ThemeDirectory {
    private static File themeDir;

    public static File getThemeDir() {
        return themeDir;
    }

    public static void init(Context context) {
        themeDir = new File(context.getFilesDir(), "themes");
        themeDir.mkdirs();
    }
}
