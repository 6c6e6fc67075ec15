/*
 * Keeps one activity-lifecycle listener per application context. Whenever any activity resumes or
 * pauses, it flushes the stored events to the analytics callback through
 * EventsCache.captureEvents. getInstance maps every context to its application context, so all
 * activities of one app share a single capturer and the callback it was first built with.
 */
package com.lanvenor.autoupdater.events;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.lanvenor.autoupdater.AutoUpdater;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("all")
@TargetApi(14)
public final class ActivityEventsCapturer implements Application.ActivityLifecycleCallbacks {

    /**
     * Keyed by application context. Entries are added but never removed.
     */
    private static final Map<Context, ActivityEventsCapturer> INSTANCES = new HashMap<>();
    private Context appContext;
    private AutoUpdater.AnalyticsCallback callback;

    private ActivityEventsCapturer(Context appContext, AutoUpdater.AnalyticsCallback callback) {
        this.appContext = appContext;
        this.callback = callback;
    }

    /**
     * @return an <code>ActivityEventsCapturer</code> instance or null if the context is null.
     */
    public synchronized static ActivityEventsCapturer getInstance(Context context,
                                                                  AutoUpdater.AnalyticsCallback callback) {
        // Returning early on null avoids calling getApplicationContext on a null reference.
        if (context == null)
            return null;

        synchronized (INSTANCES) {
            // Normalising to the application context makes every Activity of the same app resolve
            // to the same map key.
            context = context.getApplicationContext();
            ActivityEventsCapturer result = INSTANCES.get(context);
            // The callback is only stored on first creation. Later calls with a different callback
            // get the existing instance, which keeps the original callback.
            if (result == null) {
                result = new ActivityEventsCapturer(context, callback);
                INSTANCES.put(context, result);
            }
            return result;
        }
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) { /* UNUSED */ }

    @Override
    public final void onActivityStarted(Activity activity) { /* UNUSED */ }

    @Override
    public final void onActivityResumed(Activity activity) {
        // captureEvents clears storage after dispatching. A pause that follows a resume therefore
        // only delivers events appended in between.
        EventsCache.captureEvents(appContext, callback);
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        EventsCache.captureEvents(appContext, callback);
    }

    @Override
    public final void onActivityStopped(Activity activity) { /* UNUSED */ }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) { /* UNUSED */ }

    @Override
    public final void onActivityDestroyed(Activity activity) {/* UNUSED */}
}
