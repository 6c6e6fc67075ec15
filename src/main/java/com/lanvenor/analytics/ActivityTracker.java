/*
 * Records activity resume and pause events on a dedicated background thread, with one tracker per
 * application context. onResume and onPause pack the Activity and an optional page name into a
 * JSONObject and post it as message 0 or 1. The handler then builds a JSON description of the
 * activity and sends it as PAGE_RESUME or PAGE_PAUSE through the shared AnalyticsTracker with
 * policy 2. On resume it also sends APPUP_EVENT at most once per UTC day, using the AppUp day
 * saved under AppStatus.
 */
package com.lanvenor.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.lanvenor.analytics.utils.DateUtils;
import com.lanvenor.analytics.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActivityTracker {

    /**
     * Keyed by application context, so every Activity of one app maps to the same tracker.
     */
    private static final Map<Context, ActivityTracker> instances = new HashMap<Context, ActivityTracker>();

    private final Context context;

    private ActivityHandler handler;
    private AnalyticsTracker eventTracker;

    /**
     * Each instance starts its own HandlerThread, and messages are handled one at a time in the
     * order they were posted.
     */
    public ActivityTracker(Context context, AnalyticsTracker et) {
        this.context = context;

        HandlerThread thread = new HandlerThread(getClass().getCanonicalName());
        thread.start();
        this.handler = new ActivityHandler(thread.getLooper());
        this.eventTracker = et;
    }

    /**
     * Returns null for a null context. Once an instance exists for an application context, later
     * calls return it and ignore the et they pass.
     */
    public static synchronized ActivityTracker getInstance(Context context, AnalyticsTracker et) {
        if (context == null) {
            Log.e("DotAnalytics.ActvtyMgr", "ActivityManager.getInstance got a null context object!");
            return null;
        }
        synchronized (instances) {
            Context appContext = context.getApplicationContext();
            ActivityTracker instance;
            if (!instances.containsKey(appContext)) {
                instance = new ActivityTracker(appContext, et);
                instances.put(appContext, instance);
            } else {
                instance = instances.get(appContext);
            }
            return instance;
        }
    }

    public final class ActivityHandler extends Handler
    {
        public ActivityHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg)
        {
            Activity activity = null;
            String pagename = null;
            // msg.obj is always the JSONObject built by buildPayload, which holds the Activity
            // object itself under "activity".
            JSONObject payload = (JSONObject) msg.obj;
            try {
                activity = (Activity) payload.get("activity");
                // buildPayload puts a null page name, and JSONObject.put with a null value removes
                // the key, so has() is false when no page name was given.
                if (payload.has("pagename")) {
                    pagename = (String) payload.get("pagename");
                }
            } catch (JSONException e) {
                AnalyticsLog.logError(context, "DotAnalytics.ActvtyMgr", "Fetch json error for activityManager handler.", e);
            }
            final Activity activityInstance = activity;
            switch (msg.what) {
                case 0:
                    try {
                        // Report the app-up event at most once per UTC day
                        int UTCDay = DateUtils.curUTCDay();
                        // The stored AppUp day defaults to 0 when absent, so the first resume ever
                        // sends APPUP_EVENT. After that, today's day is saved, which suppresses
                        // repeats until the UTC day changes.
                        int AppUpDay = JsonUtils.getIntFromJson(AppInfoStore.getAppInfo(context, "AppStatus"), "AppUp", 0);
                        if (AppUpDay != UTCDay) {
                            eventTracker.trackEvent("APPUP_EVENT", 0);
                            JSONObject appInfo = AppInfoStore.getAppInfo(context, "AppStatus");
                            appInfo = JsonUtils.putValToJson(appInfo, "AppUp", DateUtils.curUTCDay());
                            AppInfoStore.putAppInfo(context, "AppStatus", appInfo);
                        }
                        JSONObject activityInfo = new JSONObject();
                        activityInfo.put("packageName", activityInstance.getPackageName());
                        activityInfo.put("componentName", activityInstance.getComponentName().toShortString());
                        // getCallingActivity() is null unless the activity was started for a
                        // result, and a null put leaves callingActivity out of the JSON.
                        activityInfo.put("callingActivity", activityInstance.getCallingActivity());
                        if (pagename != null) {
                            activityInfo.put("pagename", pagename);
                        }
                        // Policy 2 is the same value the public trackEvent overloads use by
                        // default.
                        eventTracker.trackEventWithJson("PAGE_RESUME", activityInfo, 2);
                    } catch (JSONException e) {
                        AnalyticsLog.logError(context, "DotAnalytics.ActvtyMgr", "Exception tracking activityOnResume", e);
                    }
                    return;
                case 1:
                    try {
                        final JSONObject activityInfoForPause = new JSONObject();
                        activityInfoForPause.put("packageName", activityInstance.getPackageName());
                        activityInfoForPause.put("componentName", activityInstance.getComponentName().toShortString());
                        activityInfoForPause.put("callingActivity", activityInstance.getCallingActivity());
                        if (pagename != null) {
                            activityInfoForPause.put("pagename", pagename);
                        }
                        eventTracker.trackEventWithJson("PAGE_PAUSE", activityInfoForPause, 2);
                    } catch (JSONException e) {
                        AnalyticsLog.logError(context, "DotAnalytics.ActvtyMgr", "Exception tracking activityOnPause", e);
                    }
                    break;
            }
        }
    }

    /**
     * The payload is built on the caller's thread and handled later on the tracker thread, so this
     * returns without waiting for the event to be tracked.
     */
    public final void onResume(Activity activity) {
        final Message msg = handler.obtainMessage();
        msg.what = 0;
        msg.obj = buildPayload(activity,null);
        handler.sendMessage(msg);
    }

    public final void onPause(Activity activity) {
        final Message msg = handler.obtainMessage();
        msg.what = 1;
        msg.obj = buildPayload(activity,null);
        handler.sendMessage(msg);
    }
    

    /**
     * Same as onResume(Activity) but adds a page name, which the handler copies into the
     * PAGE_RESUME JSON.
     */
    public final void onResume(Activity activity, String pageName) {
        final Message msg = handler.obtainMessage();
        msg.what = 0;
        msg.obj = buildPayload(activity,pageName);
        handler.sendMessage(msg);
    }

    /**
     * Same as onPause(Activity) but adds a page name for the PAGE_PAUSE JSON.
     */
    public final void onPause(Activity activity, String pageName) {
        final Message msg = handler.obtainMessage();
        msg.what = 1;
        msg.obj = buildPayload(activity,pageName);
        handler.sendMessage(msg);
    }


    /**
     * The JSONObject is created before any put, so the result is non-null even when a put fails
     * and is logged.
     */
    private Object buildPayload(Activity activity,String pageName){
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("activity",activity);
            obj.put("pagename",pageName);
        } catch (JSONException e) {
            AnalyticsLog.logError(context, "DotAnalytics.ActvtyMgr", "Json put error for activityManager resume.", e);
        }
        return obj;
    }
}
