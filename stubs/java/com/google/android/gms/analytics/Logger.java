package com.google.android.gms.analytics;

import android.util.Log;

/**
 * Stand-in for Google Play services analytics' Logger: writes under the tag "GAv4" what its level
 * (0 verbose, 1 info; info by default) lets through.
 */
public class Logger {

    private int logLevel = 1;

    public void setLogLevel(int level) {
        logLevel = level;
    }

    void verbose(String msg) {
        if (logLevel <= 0) {
            Log.v("GAv4", msg);
        }
    }

    void info(String msg) {
        if (logLevel <= 1) {
            Log.i("GAv4", msg);
        }
    }
}
