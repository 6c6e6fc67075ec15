/*
 * Carries an activity-created callback and its saved-state bundle, so IntegrationManager can pass
 * both to each loaded integration on its background handler thread.
 */
package com.lanvenor.analyticsone;

import android.app.Activity;
import android.os.Bundle;

final class ActivityCreatedAction extends Action {
    final Activity activity;
    final Bundle savedState;

    ActivityCreatedAction(Activity activity, Bundle savedState) {
        this.activity = activity;
        this.savedState = savedState;
    }

    @Override
    public final void run(AnalyticsIntegration integration) {
        integration.onActivityCreated(activity, savedState);
    }

    /**
     * Fixed label used when the manager logs this action.
     */
    @Override
    public final String toString() {
        return "Activity Created";
    }
}
