/*
 * Carries an activity-resumed callback, so IntegrationManager can forward it to each loaded
 * integration on its background handler thread.
 */
package com.lanvenor.analyticsone;

import android.app.Activity;

final class ActivityResumedAction extends Action {

    final Activity activity;

    ActivityResumedAction(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run(AnalyticsIntegration integration) {
        integration.onActivityResumed(activity);
    }

    /**
     * Fixed label used in the manager's debug logs.
     */
    @Override
    public final String toString() {
        return "Activity Resumed";
    }
}
