/*
 * Wraps a session payload, so IntegrationManager can pass it to each integration's session method
 * when the action is run or replayed.
 */
package com.lanvenor.analyticsone;

final class SessionAction extends Action {
    final com.lanvenor.analyticsone.payloads.SessionPayload payload;

    SessionAction(com.lanvenor.analyticsone.payloads.SessionPayload payload) {
        this.payload = payload;
    }

    @Override
    public final void run(AnalyticsIntegration integration) {
        integration.session(payload);
    }

    /**
     * Log lines show the payload's own text.
     */
    @Override
    public final String toString() {
        return payload.toString();
    }
}
