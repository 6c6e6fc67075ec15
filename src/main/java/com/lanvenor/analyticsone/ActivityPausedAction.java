/*
 * Carries an activity-paused callback, so IntegrationManager can forward it to each loaded
 * integration on its background handler thread.
 */
package com.lanvenor.analyticsone;

import android.app.Activity;

final class ActivityPausedAction extends Action {

    final Activity activity;

    ActivityPausedAction(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run(AnalyticsIntegration integration) {
        integration.onActivityPaused(activity);
    }

    /**
     * Fixed label used in the manager's debug logs.
     */
    @Override
    public final String toString() {
        return "Activity Paused";
    }
}
