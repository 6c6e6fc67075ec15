package com.lanvenor.autoupdater.utils;

import android.util.Log;

public final class Logger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
