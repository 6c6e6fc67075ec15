package com.lanvenor.autoupdater.utils;

import android.content.Context;

import java.io.File;

public final class FileUtils {
    /**
     * files/autoupdater in app storage; downloads are made readable (chmod 644) for the installer.
     */
    public static File getDownloadCacheDirectory(Context context) {
        File dir = new File(context.getFilesDir(), "autoupdater");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
