/*
 * Broadcasts a reset to each integration; IntegrationManager.dispatchReset builds it, and it is
 * queued like any other action.
 */
package com.lanvenor.analyticsone;

final class ResetAction extends Action {

    ResetAction() {
    }

    @Override
    public final void run(AnalyticsIntegration integration) {
        integration.reset();
    }

    @Override
    public final String toString() {
        return "Reset";
    }
}
