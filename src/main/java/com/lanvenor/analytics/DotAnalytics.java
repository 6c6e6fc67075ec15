/*
 * Public entry point of the analytics library, with one instance per application context. The
 * constructor wires up an AnalyticsTracker, an ActivityTracker that shares it, and a
 * SessionManager whose completed sessions are reported by SessionEventReporter. Each tracking
 * method rejects a null name or activity and then delegates, defaulting the policy to 2. trackUV
 * limits an event to once per UTC day using days saved under UVDay. registerJSInterface exposes
 * this object to a WebView through WebViewBridge.
 */
package com.lanvenor.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.lanvenor.analytics.utils.DateUtils;
import com.lanvenor.analytics.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DotAnalytics {
    private static final String LOGTAG = "DotAnalytics.Api";

    /**
     * Package-private so SessionEventReporter can send session events through the same tracker.
     */
    final AnalyticsTracker mEventTracker;
    private final Context mContext;
    private final ActivityTracker mActivityManager;
    private final SessionManager mSessionManager;
    private static final Map<Context, DotAnalytics> sInstances = new HashMap<Context, DotAnalytics>();

    public static synchronized DotAnalytics getInstance(Context context) {
        if (context == null) {
            Log.e(LOGTAG, "DotAnalytics.getInstance got a null context object!");
            return null;
        }
        synchronized (sInstances) {
            // Activities and services of one app resolve to the same application context and so
            // share one instance.
            Context appContext = context.getApplicationContext();
            DotAnalytics instance = sInstances.get(appContext);
            if (instance == null) {
                instance = new DotAnalytics(appContext);
                sInstances.put(appContext, instance);
            }
            return instance;
        }
    }
    
    DotAnalytics(Context context) {
        mContext = context;
        AppContextHolder.getInstance().setApplicationContext(context);
        mEventTracker = AnalyticsTracker.createTracker(context);
        // ActivityTracker is keyed by the same application context, so it gets this mEventTracker
        // only when it is first created.
        mActivityManager = ActivityTracker.getInstance(context, mEventTracker);
        // mEventTracker is assigned before this is handed to the reporter, so the reporter's null
        // check sees a tracker.
        mSessionManager = SessionManager.getInstance(context, new SessionEventReporter(this, context));
    }
    
    public String getAppId() {
        return mEventTracker.getAppId();
    }

    public String getDeviceId() {
        return mEventTracker.getDeviceId();
    }

    public JSONObject getDeftIdList() {
        return mEventTracker.getDeftIdList();
    }

    public void userLogin()
    {
    }


    public void userLogout()
    {
    }
    

    /**
     * The event is sent only when the saved day differs from today. For example, a saved day equal
     * to curUTCDay() does nothing, while 0 (never saved) or yesterday's day saves today and then
     * tracks the event with policy 2.
     */
    public void trackUV(String event) {
        if (getUVDay(event) != DateUtils.curUTCDay()) {
            putUVDay(event);
            trackEvent(event);
        }
    }

    /**
     * Returns 0, the default passed to getIntFromJson, when no day has been saved for this event.
     */
    private int getUVDay(String event) {
        JSONObject appInfo = AppInfoStore.getAppInfo(mContext, "UVDay");
        return JsonUtils.getIntFromJson(appInfo, event, 0);
    }

    /**
     * Reads the whole UVDay object and writes it back, so days saved for other event names are
     * kept.
     */
    private void putUVDay(String event) {
        JSONObject appInfo = AppInfoStore.getAppInfo(mContext, "UVDay");
        appInfo = JsonUtils.putValToJson(appInfo, event, DateUtils.curUTCDay());
        AppInfoStore.putAppInfo(mContext, "UVDay", appInfo);
    }

    /**
     * Only records a time for eventName in the tracker; nothing is sent here.
     */
    public void timeEvent(String eventName) {
        if (eventName == null) {
            throw new IllegalArgumentException("eventName must not be null.");
        }

        mEventTracker.recordEventTime(eventName);
    }

    /**
     * Routes through trackEvent(String, int), so events with no data use the default policy 2.
     */
    public void trackEvent(String eventName) {
        if (eventName == null) {
            throw new IllegalArgumentException("eventName must not be null.");
        }
        trackEvent(eventName, 2);
    }

    public void trackEvent(String eventName, String eventData) {
        if (eventName == null) {
            throw new IllegalArgumentException("eventName must not be null.");
        }
        mEventTracker.trackEventWithData(eventName, eventData, 2);
    }

    public void trackEvent(String eventName, JSONObject eventJson) {
        if (eventName == null) {
            throw new IllegalArgumentException("eventName must not be null.");
        }
        mEventTracker.trackEventWithJson(eventName, eventJson, 2);
    }

    public void trackEvent(String eventName, Map<String, Object> eventMap) {
        if (eventName == null) {
            throw new IllegalArgumentException("eventName must not be null.");
        }
        mEventTracker.trackEventWithMap(eventName, eventMap, 2);
    }

    public void trackEvent(String eventName, int eventPolicy) {
        if (eventName == null) {
            throw new IllegalArgumentException("eventName must not be null.");
        }
        mEventTracker.trackEvent(eventName, eventPolicy);
    }

    public void trackEvent(String eventName, String eventData, int eventPolicy) {
        if (eventName == null) {
            throw new IllegalArgumentException("eventName must not be null.");
        }
        mEventTracker.trackEventWithData(eventName, eventData, eventPolicy);
    }

    public void trackEvent(String eventName, JSONObject eventJson, int eventPolicy) {
        if (eventName == null) {
            throw new IllegalArgumentException("eventName must not be null.");
        }
        mEventTracker.trackEventWithJson(eventName, eventJson, eventPolicy);
    }

    public void trackEvent(String eventName, Map<String, Object> eventMap, int eventPolicy) {
        if (eventName == null) {
            throw new IllegalArgumentException("eventName must not be null.");
        }
        mEventTracker.trackEventWithMap(eventName, eventMap, eventPolicy);
    }

    /**
     * Message and exception are both optional and passed as null. Every trackError overload
     * without a policy uses 2.
     */
    public void trackError(String eventName) {
        if (eventName == null) {
            throw new IllegalArgumentException("errorName must not be null.");
        }
        mEventTracker.trackException(eventName, null, null, 2);
    }

    public void trackError(String eventName, String message) {
        if (eventName == null) {
            throw new IllegalArgumentException("errorName must not be null.");
        }
        mEventTracker.trackException(eventName, message, null, 2);
    }

    public void trackError(String eventName, Exception error) {
        if (eventName == null) {
            throw new IllegalArgumentException("errorName must not be null.");
        }
        mEventTracker.trackException(eventName, null, error, 2);
    }

    public void trackError(String eventName, String message, Exception error) {
        if (eventName == null) {
            throw new IllegalArgumentException("errorName must not be null.");
        }
        mEventTracker.trackException(eventName, message, error, 2);
    }

    public void trackError(String eventName, String message, Exception error, int policy) {
        if (eventName == null) {
            throw new IllegalArgumentException("errorName must not be null.");
        }
        mEventTracker.trackException(eventName, message, error, policy);
    }

    /**
     * Null is rejected here because the handler dereferences the activity later on
     * ActivityTracker's own thread, where the failure would not reach the caller.
     */
    public void activityResume(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity must not be null.");
        }
        mActivityManager.onResume(activity);
    }

    public void activityPause(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity must not be null.");
        }
        mActivityManager.onPause(activity);
    }

    /**
     * The page name may be null, in which case the pagename field is left out of the event.
     */
    public void activityResume(Activity activity, String pageName) {
        if (activity == null) {
            throw new IllegalArgumentException("activity must not be null.");
        }
        mActivityManager.onResume(activity, pageName);
    }

    public void activityPause(Activity activity, String pageName) {
        if (activity == null) {
            throw new IllegalArgumentException("activity must not be null.");
        }
        mActivityManager.onPause(activity, pageName);
    }

    /**
     * Delegates to the SessionManager; completed sessions come back through SessionEventReporter
     * as SESSION_EVENT.
     */
    public void sessionStart() {
        mSessionManager.startSession();
    }

    public void sessionEnd() {
        mSessionManager.endSession();
    }


    /**
     * Each call creates a new WebViewBridge and passes a null WebChromeClient.
     */
    public void registerJSInterface(WebView webview) {
        if(webview ==null){
            throw new IllegalArgumentException("webview must not be null.");
        }
        new WebViewBridge().register(this,webview, null);
        
    }
    
    public void registerJSInterface(WebView webview , WebChromeClient client) {
        if(webview ==null){
            throw new IllegalArgumentException("webview must not be null.");
        }
        new WebViewBridge().register(this,webview, client);
    }
    
    /**
     * Uses the application context held by this instance and shows msg as a long toast.
     */
    public void showToast(String msg){
        Log.d("TAG", "Js Invoker Native Debug Function");
        Toast.makeText(this.mContext, msg, Toast.LENGTH_LONG).show();
    }
}
