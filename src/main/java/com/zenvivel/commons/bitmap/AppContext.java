package com.zenvivel.commons.bitmap;

import com.zenvivel.commons.config.BuildInfo;

import java.io.File;

/**
 * Application facts for the log file header.
 */
public final class AppContext {

    public static String getPackageName() {
        return AppEnvironment.getApplicationContext().getPackageName();
    }

    /**
     * The time the installed package file was last written, which is when this build was put on
     * the device; BuildInfo.unknownText when that file cannot be read.
     */
    public static String guessBuildTime() {
        String apk = AppEnvironment.getApplicationContext().getApplicationInfo().sourceDir;
        long time = apk == null ? 0 : new File(apk).lastModified();
        return time == 0 ? BuildInfo.unknownText : DateUtils.getTimeString(time);
    }
}
