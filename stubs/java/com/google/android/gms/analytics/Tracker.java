package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play services analytics' Tracker: adds its screen name and app id to each
 * hit and queues it on its GoogleAnalytics.
 */
public class Tracker {

    private final GoogleAnalytics analytics;
    private String screenName;
    private String appId;

    Tracker(GoogleAnalytics analytics) {
        this.analytics = analytics;
    }

    public void enableAutoActivityTracking(boolean enabled) {
        analytics.getLogger().verbose("auto activity tracking " + enabled);
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(params);
        if (screenName != null) {
            hit.put("screen", screenName);
        }
        if (appId != null) {
            hit.put("appId", appId);
        }
        analytics.queue(hit);
    }
}
