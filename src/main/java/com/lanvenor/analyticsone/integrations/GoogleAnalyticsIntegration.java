/*
 * Sends screens, events and sessions to a Google Analytics Tracker built in initialize from the
 * app's "tracker_config" XML resource, so initialize must run first. Automatic activity tracking
 * is turned off, so screen views come only from onActivityStarted and from resume-state screen
 * payloads. Each screen view sets the tracker's screen name, sends a hit and clears the name.
 * Events map to category, action, label and value, and leftover properties go in as extra
 * parameters. Flush dispatches queued hits.
 */
package com.lanvenor.analyticsone.integrations;

import android.app.Activity;
import android.content.Context;

import com.lanvenor.analyticsone.AnalyticsOne;
import com.lanvenor.analyticsone.AnalyticsIntegration;
import com.lanvenor.analyticsone.Utils;
import com.lanvenor.analyticsone.payloads.EventPayload;
import com.lanvenor.analyticsone.payloads.IdentifyPayload;
import com.lanvenor.analyticsone.payloads.ScreenPayload;
import com.lanvenor.analyticsone.payloads.SessionPayload;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;

public class GoogleAnalyticsIntegration extends AnalyticsIntegration<Tracker> {
    static final String GOOGLE_ANALYTICS_KEY = "Google Analytics";
    static final String DEFAULT_CATEGORY = "All";

    GoogleAnalytics googleAnalyticsInstance;
    Tracker tracker;

    @Override
    public void initialize(final AnalyticsOne analyticsOne) {
        Context ctx = analyticsOne.getApplication();
        googleAnalyticsInstance = GoogleAnalytics.getInstance(ctx);
        // The resource is looked up by name at run time; getIdentifier returns 0 when the app has
        // no such resource.
        int res = ctx.getResources().getIdentifier("tracker_config", "xml", ctx.getPackageName());
        tracker = googleAnalyticsInstance.newTracker(res);
        tracker.enableAutoActivityTracking(false);

        // 1 = info, 0 = verbose in the Google Analytics logger
        AnalyticsOne.LogLevel logLevel = analyticsOne.getLogLevel();
        // Any other level leaves the logger's own setting in place.
        if (logLevel == AnalyticsOne.LogLevel.INFO) {
            googleAnalyticsInstance.getLogger().setLogLevel(1);
        } else if (logLevel == AnalyticsOne.LogLevel.VERBOSE) {
            googleAnalyticsInstance.getLogger().setLogLevel(0);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        tracker.setScreenName(activity.getComponentName().toShortString());
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        // The tracker applies a set screen name to every later hit, so it is cleared right after
        // the screen view.
        tracker.setScreenName(null);

        googleAnalyticsInstance.reportActivityStart(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        googleAnalyticsInstance.reportActivityStop(activity);
    }

    @Override
    public void screen(ScreenPayload screenPayload){
        // Pause payloads send nothing; only a resume produces a screen view, named by the page
        // name or, when that is empty, the activity's short component name.
        if(screenPayload.state() != ScreenPayload.ScreenState.pause){
            Activity activity = screenPayload.activity();
            String name = screenPayload.pagename();
            if (Utils.isNullOrEmpty(name)) {
                name = activity.getComponentName().toShortString();
            }
            tracker.setScreenName(name);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
            tracker.setScreenName(null);
        }
    }

    @Override
    public void identify(IdentifyPayload identifyPayload) {
        tracker.setAppId(identifyPayload.appId());
    }

    @Override
    public void event(EventPayload eventPayload){
        String event = eventPayload.eventId();
        Map<String, String> properties = eventPayload.properties();
        // The properties map is preferred, then the JSON object converted by Utils.toHashMap; when
        // both are null the else branch sends a bare event in category "All".
        if(properties == null){
            properties = Utils.toHashMap(eventPayload.jsonObject());
        }
        if(properties!=null){
            // Removing keys edits the caller's map when properties were passed in directly.
            // Example: {"category":"","label":"L","value":"5","x":"y"} sends category "All", the
            // event as action, label "L", value 5 and parameter x=y.
            properties.remove("mask");
            properties.remove("prior");
            String category = properties.remove("category");
            if(Utils.isNullOrEmpty(category)){
                category = DEFAULT_CATEGORY;
            }
            String label = properties.remove("label");
            String value = properties.remove("value");
            // A missing value becomes 0; a non-numeric one makes Long.parseLong throw
            // NumberFormatException.
            long lValue = value != null ? Long.parseLong(value) : 0L;
            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(event)
                    .setLabel(label)
                    .setValue(lValue)
                    .setAll(properties);
            tracker.send(builder.build());
        }else{
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(DEFAULT_CATEGORY)
                    .setAction(event)
                    .build());
        }
    }

    @Override
    public void session(SessionPayload sessionPayload){
        Activity activity = sessionPayload.activity();
        SessionPayload.SessionState sessionState = sessionPayload.state();
        if(sessionState == SessionPayload.SessionState.resume){
            googleAnalyticsInstance.reportActivityStart(activity);
        }else{
            googleAnalyticsInstance.reportActivityStop(activity);
        }
    }

    @Override
    public void flush() {
        googleAnalyticsInstance.dispatchLocalHits();
    }

    @Override
    public Tracker getUnderlyingInstance() {
        return tracker;
    }

    @Override
    public int mask() {
        // Bit 4 of the event mask.
        return 4;
    }

    @Override
    public String key() {
        return GOOGLE_ANALYTICS_KEY;
    }
}
