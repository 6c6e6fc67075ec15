package com.lanvenor.autoupdater;

import android.app.Activity;
import android.content.Context;

import com.lanvenor.analyticsone.AnalyticsOne;
import com.lanvenor.autoupdater.checker.VersionCheckTask;
import com.lanvenor.autoupdater.checker.VersionResultHandler;
import com.lanvenor.autoupdater.events.ActivityEventsCapturer;

import java.util.HashMap;

/**
 * Entry of the updater: asks the update server for a newer version of this app and offers it.
 * update() respects a version the user chose to ignore, forceUpdate() (a check the user asked for)
 * shows it anyway. The updater's events are handed to the AnalyticsCallback (by default the app's
 * AnalyticsOne) whenever an activity resumes or pauses.
 */
public class AutoUpdater {

    public interface AnalyticsCallback {
        void capture(Context context, String event);

        void capture(Context context, String event, HashMap<String, String> params);
    }

    private static boolean capturerRegistered = false;
    private final AnalyticsCallback analyticsCallback;

    public AutoUpdater() {
        this(new AnalyticsCallback() {
            @Override
            public void capture(Context context, String event) {
                AnalyticsOne.getInstance(context).capture(event);
            }

            @Override
            public void capture(Context context, String event, HashMap<String, String> params) {
                AnalyticsOne.getInstance(context).capture(event, params);
            }
        });
    }

    public AutoUpdater(AnalyticsCallback analyticsCallback) {
        this.analyticsCallback = analyticsCallback;
    }

    public void update(Activity activity) {
        check(activity, false);
    }

    public void forceUpdate(Activity activity) {
        check(activity, true);
    }

    private void check(Activity activity, boolean force) {
        synchronized (AutoUpdater.class) {
            if (!capturerRegistered) {
                activity.getApplication().registerActivityLifecycleCallbacks(ActivityEventsCapturer.getInstance(activity, analyticsCallback));
                capturerRegistered = true;
            }
        }
        new VersionCheckTask(activity, new VersionResultHandler(force), null).execute();
    }
}
