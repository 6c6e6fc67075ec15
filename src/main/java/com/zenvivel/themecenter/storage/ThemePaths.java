/*
 * Builds the theme center's storage paths under the app's private data directory and creates the
 * folders they name. init must run before the static path fields are read, because they stay null
 * until then. Every path comes from the package name, so for package com.example.app the theme
 * directory is /data/data/com.example.app/files/weather/theme/. The zip folder comes from
 * ThemeFiles instead and does not depend on init.
 */
package com.zenvivel.themecenter.storage;

import com.zenvivel.commons.config.StoragePaths;
import com.zenvivel.commons.bitmap.AppContext;
import com.zenvivel.commons.theme.ThemeFiles;

import java.io.File;

public final class ThemePaths extends StoragePaths {

    public static String assetsDir;
    public static String themeDir;
    public static String themeNameListDir;
    public static String previewsDir;

    public static String THEME_ZIP_PATHget() {
        return ThemeFiles.baseDir;
    }

    public static void init() {
        String packageName = AppContext.getPackageName();
        assetsDir = "/data/data/" + packageName + "/files/weather/theme/assets/";
        themeDir = "/data/data/" + packageName + "/files/weather/theme/";
        themeNameListDir = "/data/data/" + packageName + "/files/weather/themenamelist/";
        previewsDir = "/data/data/" + packageName + "/files/weather/previews/";
        // Only the theme, assets and name-list folders are created here, and an existing folder is
        // left as it is.
        File themeFolder = new File(themeDir);
        if (!themeFolder.exists()) {
            themeFolder.mkdirs();
        }
        File assetsFolder = new File(assetsDir);
        if (!assetsFolder.exists()) {
            assetsFolder.mkdirs();
        }
        File themeNameListFolder = new File(themeNameListDir);
        if (!themeNameListFolder.exists()) {
            themeNameListFolder.mkdirs();
        }
    }
}
