/*
 * Builds the theme lists shown to the user from three sources: theme archives in the shared base
 * directory, two built-in entries, and installed packages whose names start with the weather theme
 * prefix. getThemeData wipes and rebuilds a name-list directory by extracting each matching
 * archive's descriptor and preview. loadThemesFromDir then parses those extracted descriptors into
 * the static themeList, which is cleared, refilled and returned by reference on every call. Each
 * builder marks as selected the entry whose package name equals the current theme package from
 * ThemeConfigStore. openGooglePaly opens a store listing, preferring the Play Store app and
 * otherwise using a web page.
 */
package com.zenvivel.themecenter.loader;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.zenvivel.commons.bitmap.AppEnvironment;
import com.zenvivel.commons.bitmap.ResponseUtils;
import com.zenvivel.commons.theme.ThemeFiles;
import com.zenvivel.themecenter.model.InstalledTheme;
import com.zenvivel.themecenter.model.ThemeInfo;
import com.zenvivel.themecenter.storage.ThemePaths;
import com.zenvivel.themecenter.util.ThemeUtils;
import com.zenvivel.weather.App;
import com.zenvivel.weather.theme_widget.ThemeConfigStore;
import com.zenvivel.weather.util.StreamTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ThemeLoader {
    public static final String themeDirPath = ThemePaths.themeNameListDir;

    public static boolean autoLoad = true;

    /**
     * Theme server endpoint; its market parameter matches the value ThemeUtils.getVersion reports.
     */
    public static String themeServerUrl = "http://topic.themes.example:16070/themes?market=china";

    /**
     * Shared result of getThemeData: the same instance is cleared and returned on each call, so a
     * caller still holding an earlier result sees it change.
     */
    private static ArrayList<ThemeInfo> themeList = new ArrayList<ThemeInfo>();

    /**
     * load themes from file system
     */

    public static ArrayList<ThemeInfo> getThemeData() {
        // Cleared first so stale entries never survive; if the base directory is missing, the
        // caller gets this empty list.
        themeList.clear();
        File file = new File(ThemeFiles.baseDir);
        boolean hasChild = false;
        if (file.exists() && file.isDirectory()) {
            File themeDir = new File(ThemePaths.themeNameListDir);
            // The name-list directory is deleted before rebuilding so folders for archives that
            // are no longer present do not linger; deleteFile leaves it absent, so the following
            // check recreates it.
            deleteFile(themeDir);
            themeDir = new File(ThemePaths.themeNameListDir);
            if (!themeDir.exists()) {
                themeDir.mkdir();
            }

            String[] parentList = file.list();
            for (String name : parentList) {
                // Only names containing iDoZ or iDoD count as theme archives; each is mapped to
                // its package name, and extreSingleThemeNameList fills the folder of that name.
                if (name.contains("iDoZ") || name.contains("iDoD")) {
                    ThemeUtils.extreSingleThemeNameList(ThemeFiles.getThemePkgName(name));
                }
            }
            // Set whenever the base directory exists, even with no archives; loadThemesFromDir
            // then just finds an empty directory.
            hasChild = true;
        }

        if (hasChild) {
            loadThemesFromDir(new File(ThemePaths.themeNameListDir));
        }
        return themeList;
    }


    /**
     * Deletes depth first, children before the directory, because File.delete fails on a non-empty
     * directory; a path that does not exist is left alone.
     */
    public static void deleteFile(File file) {
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File files[] = file.listFiles();
            if (files == null || files.length == 0) {
                file.delete();
            } else {

                for (File f : files) {
                    deleteFile(f);
                }
                file.delete();
            }
        }
    }

    public static ArrayList<ThemeInfo> createThemeDefault() {
        String currentThemePackageName = ThemeConfigStore.getInstance(App.getInstance()).getCurrentThemePackageName();
        ArrayList<ThemeInfo> list = new ArrayList<ThemeInfo>();
        ThemeInfo defaultThemeInfo = new ThemeInfo();
        // Built-in entries get themeType 11, while entries read from extracted archives get 10.
        defaultThemeInfo.themeType = 11;
        defaultThemeInfo.packageName = "com.zenvivel.weather";
        if (currentThemePackageName.equals(defaultThemeInfo.packageName)) {
            defaultThemeInfo.selected = true;
        }
        list.add(defaultThemeInfo);

        ThemeInfo secondThemeInfo = new ThemeInfo();
        secondThemeInfo.themeType = 11;
        secondThemeInfo.packageName = "com.zenvivel.weathertwo";
        if (currentThemePackageName.equals(secondThemeInfo.packageName)) {
            secondThemeInfo.selected = true;
        }
        list.add(secondThemeInfo);

        return list;
    }

    ;

    /**
     * Treats each subdirectory as one theme named by its package and reads its
     * assets/theme_descriptor.json; a missing or unreadable descriptor throws inside the try, so
     * only that theme is skipped.
     */
    private static void loadThemesFromDir(File rootDir) {
        String currentThemePackageName = ThemeConfigStore.getInstance(App.getInstance ( )).getCurrentThemePackageName();

        File[] files = rootDir.listFiles();
        if (files == null) {
            return;
        }

        for (File file : files) {
            if (!file.exists() || !file.isDirectory()) {
                continue;
            }


            File descriptorFile = new File(file.getPath ( ) + "/assets/theme_descriptor.json");
            try {
                InputStream in = new FileInputStream (descriptorFile);
                ThemeInfo info = parseThemeDescriptor(in);
                // The preview path is set without checking that the jpg was actually extracted.
                info.previewPath = file.getPath ( ) + "/assets/theme_preview.jpg";
                info.themeType = 10;
                info.packageName = file.getName ( );
                if(currentThemePackageName.equals(info.packageName)){
                    info.selected = true;
                }
                // size holds the folder's last-modified time in milliseconds, not a byte count.
                info.size = file.lastModified ( );
                themeList.add(info);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the whole stream as text and takes enName and cnName; on malformed JSON or a missing
     * key the exception is swallowed and the partly filled info returned, e.g. enName present but
     * cnName absent leaves only englishTitle set.
     */
    private static ThemeInfo parseThemeDescriptor(InputStream in) {
        ThemeInfo info = new ThemeInfo();
        String json = ResponseUtils.readFromStream(in);
        try {
            JSONObject themeMap = new JSONObject(json);
            info.themeType = 10;
            info.englishTitle = themeMap.getString("enName");
            info.chineseTitle = themeMap.getString("cnName");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    public static void openGooglePaly(String packageName) {
        final String deatils = "market://details?id=" + packageName;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deatils));

        //验证是否安装了Google Play
        PackageManager packageManager = AppEnvironment.getApplicationContext().getPackageManager();
        // Lists every activity that can handle the market URI so the Play Store app can be picked
        // explicitly if present.
        List<ResolveInfo> reInfoList = packageManager.queryIntentActivities(intent, 0);
        boolean isGp = false;
        for (ResolveInfo reInfo : reInfoList) {
            if (reInfo.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                final ActivityInfo activity = reInfo.activityInfo;

                final ComponentName componentName =
                        new ComponentName(activity.applicationInfo.packageName, activity.name);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.setComponent(componentName);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // FLAG_ACTIVITY_NEW_TASK is required here because the intent is started from the
                // application context, not from an Activity.
                AppEnvironment.getApplicationContext().startActivity(intent);
                isGp = true;
                break;

            }
        }
        // Fallback when the Play Store app is absent: the HTTPS listing goes to whatever browser
        // handles it; if none does, startActivity throws ActivityNotFoundException.
        if (!isGp) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            AppEnvironment.getApplicationContext().startActivity(intent);
        }
    }

    public static List<InstalledTheme> getLocalInstalledBeans(Context context) {
        String currentThemePackageName = ThemeConfigStore.getInstance(context).getCurrentThemePackageName();
        List<InstalledTheme> list = new ArrayList<>();
        try {
            // Synchronized on the class so that concurrent calls do not write the same preview
            // files at the same time.
            synchronized (ThemeLoader.class) {
                PackageManager typePackageManager = context.getPackageManager();
                List<ApplicationInfo> applicationInfos = typePackageManager.getInstalledApplications(0);

                File imageDir = new File(ThemePaths.previewsDir);
                imageDir.mkdirs();

                for (ApplicationInfo applicationInfo : applicationInfos) {
                    // Installed theme packages are recognised only by this package-name prefix.
                    if (applicationInfo.packageName.startsWith("com.zenvivel.weather.theme")) {
                        InputStream inputStream = null;
                        FileOutputStream fileOutputStream = null;
                        InstalledTheme installedTheme = new InstalledTheme();
                        try {
                            // A package context gives access to the other app's assets; a package
                            // that has vanished or lacks theme_preview.jpg throws, and that theme
                            // is left out of the list.
                            Context packageContext = context.createPackageContext(applicationInfo.packageName, 0);
                            inputStream = packageContext.getAssets().open("theme_preview.jpg");
                            // Each preview is copied into previewsDir under a file named exactly
                            // by the package name, so later calls overwrite it.
                            File imageFile = new File(imageDir, applicationInfo.packageName);
                            fileOutputStream = new FileOutputStream(imageFile);
                            installedTheme.setPreviewPath(imageFile.getAbsolutePath());
                            installedTheme.setPackageName(applicationInfo.packageName);
                            if(installedTheme.getPackageName().equals(currentThemePackageName)){
                                installedTheme.setIsSelected(true);
                            }

                            installedTheme.setTitle(applicationInfo.loadLabel(typePackageManager).toString());
                            StreamTools.copy(inputStream, fileOutputStream, 10240);
                            // Added only after the preview copy succeeded.
                            list.add(installedTheme);
                        } catch (Exception e) {
                            e.printStackTrace();
                            StreamTools.close(inputStream);
                            StreamTools.close(fileOutputStream);
                        }
                    }
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return list;
    }
}
