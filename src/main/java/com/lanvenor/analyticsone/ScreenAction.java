/*
 * Wraps a screen payload, so IntegrationManager can pass it to each integration's screen method
 * when the action is run or replayed.
 */
package com.lanvenor.analyticsone;

final class ScreenAction extends Action {
    final com.lanvenor.analyticsone.payloads.ScreenPayload payload;

    ScreenAction(com.lanvenor.analyticsone.payloads.ScreenPayload payload) {
        this.payload = payload;
    }

    @Override
    public final void run(AnalyticsIntegration integration) {
        integration.screen(payload);
    }

    /**
     * Log lines show the payload's own text.
     */
    @Override
    public final String toString() {
        return payload.toString();
    }
}
