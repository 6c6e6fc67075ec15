package com.zenvivel.weather.util;

import android.os.Environment;

import java.io.File;

public final class KnownPackages {

    /**
     * Where the clock app's APK is downloaded to, on external storage.
     */
    public static String getClockDownloadPath() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "com.zenvivel.clock.apk").getAbsolutePath();
    }
}
