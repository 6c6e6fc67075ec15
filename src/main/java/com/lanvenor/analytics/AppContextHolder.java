/*
 * Keeps one Context in a lazily created, process-wide singleton. DotAnalytics stores its
 * application context here each time it is constructed, so the last value written wins.
 */
package com.lanvenor.analytics;

import android.content.Context;

public final class AppContextHolder {

    private Context applicationContext;

    private static AppContextHolder instance;

    AppContextHolder() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized AppContextHolder getInstance() {
        if (instance == null) {
            instance = new AppContextHolder();
        }
        return instance;
    }

    public final void setApplicationContext(Context context) {
        this.applicationContext = context;
    }

    public final Context getApplicationContext() {
        return applicationContext;
    }
}
