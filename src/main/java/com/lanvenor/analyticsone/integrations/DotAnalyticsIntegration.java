/*
 * Forwards activity lifecycle, screen, session and event calls to one DotAnalytics instance
 * obtained in initialize. initialize must run before any other method, since each of them
 * dereferences that instance. Activity start and stop each pair a resume or pause with a session
 * start or end. Screen and session payloads choose the resume or pause call from their state.
 * Events become a JSONObject, with the "mask" and "prior" keys stripped, before tracking. Identify
 * and flush defer to the base class.
 */
package com.lanvenor.analyticsone.integrations;

import android.app.Activity;

import com.lanvenor.analytics.DotAnalytics;
import com.lanvenor.analyticsone.AnalyticsOne;
import com.lanvenor.analyticsone.AnalyticsIntegration;
import com.lanvenor.analyticsone.Utils;
import com.lanvenor.analyticsone.payloads.EventPayload;
import com.lanvenor.analyticsone.payloads.IdentifyPayload;
import com.lanvenor.analyticsone.payloads.ScreenPayload;
import com.lanvenor.analyticsone.payloads.SessionPayload;

import java.util.Map;

import org.json.JSONObject;

public class DotAnalyticsIntegration extends AnalyticsIntegration<DotAnalytics> {
    static final String DOT_ANALYTICS_KEY = "Dot Analytics";
    DotAnalytics dotAnalyticsInstance;

    @Override
    public void initialize(final AnalyticsOne analyticsOne) {
        dotAnalyticsInstance = DotAnalytics.getInstance(analyticsOne.getApplication());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Resume is reported before the session starts, and on stop the pause comes before the
        // session end, so page calls sit inside the session calls.
        dotAnalyticsInstance.activityResume(activity);
        dotAnalyticsInstance.sessionStart();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        dotAnalyticsInstance.activityPause(activity);
        dotAnalyticsInstance.sessionEnd();
    }

    @Override
    public void screen(ScreenPayload screenPayload){
        Activity activity = screenPayload.activity();
        String name = screenPayload.pagename();
        ScreenPayload.ScreenState screenState = screenPayload.state();
        if(screenState == ScreenPayload.ScreenState.resume){
            dotAnalyticsInstance.activityResume(activity, name);
        }else{
            dotAnalyticsInstance.activityPause(activity, name);
        }
    }

    @Override
    public void identify(IdentifyPayload identifyPayload) {
        super.identify(identifyPayload);
    }

    @Override
    public void event(EventPayload eventPayload){
        String event = eventPayload.eventId();
        Map<String, String> properties = eventPayload.properties();
        JSONObject jObject = eventPayload.jsonObject();
        // A non-null properties map wins over any JSON object in the payload; it is copied into a
        // new JSONObject.
        if(properties != null){
            jObject = new JSONObject(properties);
        }
        if(jObject != null){
            // Removing keys here edits the caller's JSONObject on the JSON path. "prior" must be a
            // numeric string if present: for {"prior":"3","k":"v"} the call is trackEvent(event,
            // {"k":"v"}, 3).
            jObject.remove("mask");
            String prior = (String)jObject.remove("prior");
            if(Utils.isNullOrEmpty(prior)){
                dotAnalyticsInstance.trackEvent(event, jObject);
            }else{
                dotAnalyticsInstance.trackEvent(event, jObject, Integer.valueOf(prior));
            }
        }else{
            dotAnalyticsInstance.trackEvent(event);
        }
    }

    @Override
    public void session(SessionPayload sessionPayload){
        SessionPayload.SessionState sessionState = sessionPayload.state();
        if(sessionState == SessionPayload.SessionState.resume){
            dotAnalyticsInstance.sessionStart();
        }else{
            dotAnalyticsInstance.sessionEnd();
        }
    }

    @Override
    public void flush() {
        super.flush();
    }

    @Override
    public DotAnalytics getUnderlyingInstance() {
        return dotAnalyticsInstance;
    }

    @Override
    public int mask() {
        // Bit 1; the default event mask 7 includes it.
        return 1;
    }

    @Override
    public String key() {
        return DOT_ANALYTICS_KEY;
    }
}
