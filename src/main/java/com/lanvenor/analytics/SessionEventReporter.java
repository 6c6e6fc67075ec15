/*
 * Turns a completed session into a SESSION_EVENT whose JSON holds the package name, session id,
 * start and end times and expiry period. It sends the event with policy 2 through the tracker of
 * the DotAnalytics instance that created it.
 */
package com.lanvenor.analytics;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

final class SessionEventReporter implements SessionManager.SessionListener {
    final DotAnalytics analytics;
    final Context context;

    SessionEventReporter(DotAnalytics tracker, Context context) {
        this.analytics = tracker;
        this.context = context;
    }

    @Override
    public final void onSessionComplete(SessionManager.Session session) {
        JSONObject sessionInfo = new JSONObject();
        try {
            sessionInfo.put("packageName", context.getPackageName());
            sessionInfo.put("sessionId", session.getSid());
            sessionInfo.put("startTime", session.getStartTime());
            sessionInfo.put("endTime", session.getEndTime());
            sessionInfo.put("expiredPeriod", session.getSessionExpiredPeriod());
            // Without a tracker the session is silently dropped.
            if (analytics.mEventTracker != null) {
                analytics.mEventTracker.trackEventWithJson("SESSION_EVENT", sessionInfo, 2);
            }
        } catch (JSONException e) {
            // A failed put stops the event from being sent, and only the error is logged.
            AnalyticsLog.logError(context, "DotAnalytics.Api", "Exception tracking ssesion", e);
        }
    }
}
