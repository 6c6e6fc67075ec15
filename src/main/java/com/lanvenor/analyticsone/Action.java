/*
 * Base type for queued work that is replayed against each analytics integration.
 */
package com.lanvenor.analyticsone;

abstract class Action {

    Action() {
    }

    abstract void run(AnalyticsIntegration integration);
}
