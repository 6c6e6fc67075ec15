/*
 * Reports activities, named screens, sessions and events to Umeng's static MobclickAgent, using
 * the application context saved by initialize, which must run before the others. Automatic
 * activity duration tracking is switched off, so page timing comes only from the onPageStart and
 * onPageEnd calls made here, paired with onResume and onPause for the session. Events go out with
 * their string properties, minus the "mask" and "prior" keys.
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
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class UmengAnalyticsIntegration extends AnalyticsIntegration {
    static final String UMENG_ANALYTICS_KEY = "Umeng Analytics";
    private Context mContext;

    @Override
    public void initialize(final AnalyticsOne analyticsOne) {
        mContext = analyticsOne.getApplication();
        MobclickAgent.openActivityDurationTrack(false);
        // Umeng also records uncaught exceptions once this is set.
        MobclickAgent.setCatchUncaughtExceptions(true);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // onPageStart and onPageEnd must get the same name, so both callbacks use the activity's
        // short component name. The page call comes before onResume here, and onPageEnd comes
        // before onPause on stop.
        MobclickAgent.onPageStart(activity.getComponentName().toShortString());
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        MobclickAgent.onPageEnd(activity.getComponentName().toShortString());
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void screen(ScreenPayload screenPayload){
        Activity activity = screenPayload.activity();
        String name = screenPayload.pagename();
        ScreenPayload.ScreenState screenState = screenPayload.state();
        // An empty page name falls back to the activity's short component name, the same name the
        // activity callbacks use.
        if (Utils.isNullOrEmpty(name)) {
            name = activity.getComponentName().toShortString();
        }
        if(screenState == ScreenPayload.ScreenState.resume){
            MobclickAgent.onPageStart(name);
        }else{
            MobclickAgent.onPageEnd(name);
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
        if(properties == null){
            properties = Utils.toHashMap(eventPayload.jsonObject());
        }
        if(properties!=null){
            // Removing keys edits the caller's map when properties were passed in directly; the
            // remaining entries become event attributes.
            properties.remove("mask");
            properties.remove("prior");
            MobclickAgent.onEvent(mContext, event, properties);
        }else{
            MobclickAgent.onEvent(mContext, event);
        }
    }

    @Override
    public void session(SessionPayload sessionPayload){
        SessionPayload.SessionState sessionState = sessionPayload.state();
        if(sessionState == SessionPayload.SessionState.resume){
            MobclickAgent.onResume(mContext);
        }else{
            MobclickAgent.onPause(mContext);
        }
    }

    @Override
    public void flush() {
        super.flush();
    }

    @Override
    public Object getUnderlyingInstance() {
        // MobclickAgent is used only through static methods, so there is no SDK object here and
        // the base class decides the value.
        return super.getUnderlyingInstance();
    }

    @Override
    public int mask() {
        // Bit 2 of the event mask.
        return 2;
    }

    @Override
    public String key() {
        return UMENG_ANALYTICS_KEY;
    }
}
