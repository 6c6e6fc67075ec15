/*
 * Delivers a tracked event only to integrations whose bit mask shares at least one bit with the
 * event's "mask" value.
 */
package com.lanvenor.analyticsone;

final class TrackAction extends Action {
    final com.lanvenor.analyticsone.payloads.EventPayload payload;

    TrackAction(com.lanvenor.analyticsone.payloads.EventPayload payload) {
        this.payload = payload;
    }

    @Override
    public final void run(AnalyticsIntegration integration) {
        Integer evMask = (Integer)payload.get("mask");
        // For an event mask of 3, an integration with mask 2 gives 3 & 2 = 2, so the event is
        // delivered; an integration with mask 4 gives 0, so it is skipped.
        if((evMask & integration.mask()) != 0){
            Utils.debug("capture event %s on %s.",payload.eventId(),integration.key());
            integration.event(payload);
        }
    }

    @Override
    public final String toString() {
        // Log lines show the payload's own text.
        return payload.toString();
    }
}
