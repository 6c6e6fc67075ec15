/*
 * Resolves the app's storage directories. A static initializer picks the external storage root
 * once, and each helper builds a directory under that root, under the context's cache or files
 * locations, or through Context.getDir. Shared external subdirectories sit under a "zenvivel"
 * folder plus the application name, and that base is cached on first use. Cache directories are
 * further split by ProcessInfo's per-process tag, and the helpers that build new paths create them
 * through FileUtils.ensureDirectory before returning.
 */
package com.zenvivel.commons.bitmap;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 应用程序外部存储目录
 **/
public final class AppDirs {
    private static final File externalRootDir;
    private static final File appRootDir;

    static {
        // When the reported storage path lies under the emulated-storage target
        // (EMULATED_STORAGE_TARGET, or "/storage/emulated" if unset), the root comes from
        // EXTERNAL_STORAGE instead; for example "/storage/emulated/0" matches and is replaced.
        File tmp = Environment.getExternalStorageDirectory();
        String tmpPath = System.getenv("EMULATED_STORAGE_TARGET");
        if (tmpPath == null || tmpPath.length() == 0)
            tmpPath = "/storage/emulated";
        externalRootDir = tmp.getPath().startsWith(tmpPath) ? new File(System.getenv("EXTERNAL_STORAGE")) : tmp;
        appRootDir = new File(externalRootDir, "zenvivel");
    }
		
    /**
     * 获取在外部存储上指定应用程序名下指定子目录。
     *
     * @param subName
     *        子目录名
     * @return 外部存储目录
     */
    private static File cachedBaseDir = null;
    private static File getAppSubDir(String subName) {
        // The base is computed only once, so a later change to the application name is not
        // reflected in returned paths.
        if (cachedBaseDir == null)
            cachedBaseDir = new File(appRootDir, AppEnvironment.getApplicationName());
        File ret = new File(cachedBaseDir, subName);
        FileUtils.ensureDirectory(ret.getPath());
        return ret;
    }

    /** 获取应用内部缓存（cache）目录，格式为：/data/data/{app package name}/cache/{sub}/{process tag}。
     */
    public static File getCacheDir(String sub) {
        File tmp = new File(AppEnvironment.getApplicationContext().getCacheDir(), sub);
        // Splitting by process tag keeps processes from sharing cache files: getCacheDir("img")
        // gives <cache>/img/<tag>.
        tmp = new File(tmp, ProcessInfo.getProcessTag());
        FileUtils.ensureDirectory(tmp.getPath());
        return tmp;
    }

    public static File getExternalCacheDir(String sub) {
        File tmp = new File(AppEnvironment.getApplicationContext().getExternalCacheDir(), sub);
        tmp = new File(tmp, ProcessInfo.getProcessTag());
        FileUtils.ensureDirectory(tmp.getPath());
        return tmp;
    }

    /**
     * 应用程序的日志目录
     * @return the external log directory
     */
    public static File getLogDir() {
        // The leading dot makes the directory hidden on Unix-like file systems.
        return getAppSubDir(".log");
    }

    /**
     * 应用程序的下载目录
     * @return the external download directory
     */
    public static File getDownloadDir() {
        return getAppSubDir("download");
    }
	
    /**
    * 应用程序的壁纸目录
     * @return the external wallpaper directory
    */
    public static File getWallpaperDir() {
        return getAppSubDir("wallpaper");
    }
	
    public static File getExternalFilesDir() {
        return getAppSubDir("file");
    }
	
    public static File getFilesDir() {
        return AppEnvironment.getApplicationContext().getFilesDir();
    }

    /**
     * 应用程序的 pandora 外部存储目录。
     *
     * @return 外部存储目录
     */
    public static File getExternalPandoraDir() {
        return getAppSubDir("pandora");
    }

    /**
     * 应用程序的 pandora 内部存储目录。
     *
     * @return 内部存储目录
     */
    public static File getPandoraDir() {
        // Context.getDir creates the private directory if it does not yet exist.
        return AppEnvironment.getApplicationContext().getDir("pandora", Context.MODE_PRIVATE);
    }
}
