/*
 * Carries an activity-destroyed callback, so IntegrationManager can forward it to each loaded
 * integration on its background handler thread.
 */
package com.lanvenor.analyticsone;

import android.app.Activity;

final class ActivityDestroyedAction extends Action {

    final Activity activity;

    ActivityDestroyedAction(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run(AnalyticsIntegration integration) {
        integration.onActivityDestroyed(activity);
    }

    /**
     * Fixed label used in the manager's debug logs.
     */
    @Override
    public final String toString() {
        return "Activity Destroyed";
    }
}
