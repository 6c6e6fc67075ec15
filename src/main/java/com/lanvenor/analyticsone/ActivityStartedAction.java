/*
 * Carries an activity-started callback, so IntegrationManager can forward it to each loaded
 * integration on its background handler thread.
 */
package com.lanvenor.analyticsone;

import android.app.Activity;

final class ActivityStartedAction extends Action {

    final Activity activity;

    ActivityStartedAction(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run(AnalyticsIntegration integration) {
        integration.onActivityStarted(activity);
    }

    /**
     * Fixed label used in the manager's debug logs.
     */
    @Override
    public final String toString() {
        return "Activity Started";
    }
}
