package com.lanvenor.icongrantor.utils;

import android.util.Log;

public final class Logger {
    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
