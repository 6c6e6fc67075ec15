/*
 * Wraps an identify payload, so IntegrationManager can pass it to each integration's identify
 * method when the action is run or replayed.
 */
package com.lanvenor.analyticsone;

final class IdentifyAction extends Action {
    final com.lanvenor.analyticsone.payloads.IdentifyPayload payload;

    IdentifyAction(com.lanvenor.analyticsone.payloads.IdentifyPayload payload) {
        this.payload = payload;
    }

    @Override
    public final void run(AnalyticsIntegration integration) {
        integration.identify(payload);
    }

    /**
     * Log lines show the payload's own text.
     */
    @Override
    public final String toString() {
        return payload.toString();
    }
}
