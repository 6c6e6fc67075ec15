/*
 * Turns Android activity lifecycle callbacks into analytics work. Each callback wraps its
 * arguments in the matching Action and hands it to IntegrationManager.dispatchAction, which posts
 * it to the manager's handler thread instead of calling integrations on the caller's thread.
 * Handler messages are handled in the order they are posted, so integrations see callbacks in the
 * order the platform delivered them. One tracker is kept per application context, so registering
 * and unregistering through enableAutoTracking reach the same callback object.
 */
package com.lanvenor.analyticsone;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Activity lifecycle callbacks exist from API 14, and IntegrationManager.enableAutoTracking checks
 * the SDK level before registering this class.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Keyed by application context, so every activity or service context from one app maps to the
     * same tracker.
     */
    private static final Map<Context, ActivityLifecycleTracker> instances =
            new HashMap<Context, ActivityLifecycleTracker>();

    /**
     * The manager argument is used only when the tracker is first created; a later call with a
     * different manager gets the existing tracker, which stays bound to the first manager.
     */
    public static synchronized ActivityLifecycleTracker getInstance(
            Context paramContext, IntegrationManager manager) {

        // A null context returns null instead of a tracker.
        if (paramContext == null){
            return null;
        }

        synchronized (instances) {
            // Normalizing to the application context makes lookups from different components of
            // one app hit the same map entry.
            Context context = paramContext.getApplicationContext();
            ActivityLifecycleTracker tracker = instances.get(context);
            if (tracker == null) {
                tracker = new ActivityLifecycleTracker(manager);
                instances.put(context, tracker);
            }

            return tracker;
        }
    }

    /**
     * Fixed at construction; every callback forwards to this manager.
     */
    final IntegrationManager integrationManager;

    private ActivityLifecycleTracker(IntegrationManager manager) {
        this.integrationManager = manager;
    }

    /**
     * Each callback allocates a new Action and returns at once; integrations receive it later on
     * the manager's thread.
     */
    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        integrationManager.dispatchAction(new ActivityCreatedAction(activity, bundle));
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        integrationManager.dispatchAction(new ActivityStartedAction(activity));
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        integrationManager.dispatchAction(new ActivityResumedAction(activity));
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        integrationManager.dispatchAction(new ActivityPausedAction(activity));
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        integrationManager.dispatchAction(new ActivityStoppedAction(activity));
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        integrationManager.dispatchAction(new ActivitySaveInstanceStateAction(activity, bundle));
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        integrationManager.dispatchAction(new ActivityDestroyedAction(activity));
    }
}
