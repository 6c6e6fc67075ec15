package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play services analytics' GoogleAnalytics: trackers queue their hits here;
 * dispatchLocalHits writes the queued hits to the log instead of sending them.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Logger logger = new Logger();
    private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(int configResId) {
        return new Tracker(this);
    }

    public Logger getLogger() {
        return logger;
    }

    public void reportActivityStart(Activity activity) {
        logger.verbose("activity start " + activity.getComponentName().toShortString());
    }

    public void reportActivityStop(Activity activity) {
        logger.verbose("activity stop " + activity.getComponentName().toShortString());
    }

    public synchronized void dispatchLocalHits() {
        for (Map<String, String> hit : hits) {
            logger.info("hit " + hit);
        }
        hits.clear();
    }

    synchronized void queue(Map<String, String> hit) {
        hits.add(hit);
    }
}
