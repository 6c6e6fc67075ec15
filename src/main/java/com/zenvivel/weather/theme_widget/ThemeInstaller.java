/*
 * Installs and removes widget themes as directories under ThemeDirectory, each named after its
 * theme. Both install methods create the root if needed, delete any existing copy of the theme and
 * fill the directory from a zip or from a package's assets. They then record the theme as current
 * in ThemeConfigStore. getInstance keeps one instance bound to the application context, and the
 * public constructor allows others.
 */
package com.zenvivel.weather.theme_widget;

import android.content.Context;

import com.zenvivel.weather.App;
import com.zenvivel.weather.theme_widget.db.ThemeResourceRecordHelper;

import java.io.File;

public final class ThemeInstaller {


    private Context context;

    private static ThemeInstaller instance;

    public ThemeInstaller(Context context) {
        this.context = context;
    }

    public static synchronized ThemeInstaller getInstance(Context context) {
        synchronized (ThemeInstaller.class) {
            if (instance == null) {
                instance = new ThemeInstaller(context.getApplicationContext());
            }
        }
        return instance;
    }

    final void installFromZip(String themeName, String resPath) throws LoadResourceException {
        File resDir = ThemeDirectory.getThemeDir();

        if (!resDir.exists() && !resDir.mkdirs()) {
            throw new LoadResourceException("can't create dir " + resDir.toString());
        }

        File dir = new File(resDir, themeName);

        // Deleting the existing copy first means no files from an earlier install remain next to
        // the new ones.
        if (dir.exists()) {
            ThemeFileUtils.removeDir(dir);
        }

        // The current theme changes only after extraction succeeds; if extraction throws, the
        // setting is unchanged.
        ThemeFileUtils.extractAssets(resPath, dir.getAbsolutePath());
        //策略为立马更换主题
        ThemeConfigStore.getInstance(context).setCurrentThemePackageName(themeName);
    }

    /**
     * Deletes the theme's database record and then its directory. A failed directory removal is
     * logged and not rethrown.
     */
    public final void removeThemeDir(String name) {
        ThemeResourceRecordHelper.deleteRecord(name);
        File resDir = ThemeDirectory.getThemeDir();
        File themeDir = new File(resDir, name);
        if (themeDir.exists()) {
            try {
                ThemeFileUtils.removeDir(themeDir);
            } catch (LoadResourceException e) {
                App.logger.d("Error Remove Dir");
            }
        }
    }

    final void installFromPackage(String themeName) throws LoadResourceException {
        File resDir = ThemeDirectory.getThemeDir();
        if (!resDir.exists() && !resDir.mkdirs()) {
            throw new LoadResourceException("can't create dir " + resDir.toString());
        }

        File dir = new File(resDir, themeName);

        if (dir.exists()) {
            ThemeFileUtils.removeDir(dir);
        }

        // themeName serves as both the source package name and the directory name.
        ThemeFileUtils.extractAssetsFromPackage(context, themeName, dir.getAbsolutePath());

        ThemeConfigStore.getInstance(context).setCurrentThemePackageName(themeName);
    }

}
