/*
 * Collects analytics events for an Android app and writes them as tab-separated lines through
 * PriorityLogWriter, doing the heavy work on one background HandlerThread. The track methods build
 * the tail of a line on the caller's thread and queue it as message 2. The handler then adds a
 * timestamped prefix and per-event fields (ids, locale, network, per-name counters, durations)
 * before writing. The constructor queues message 0, which loads PolicyConfig, and then message 1,
 * which builds or repairs the stored user and id records. Because one looper runs the messages in
 * order, the policy is in place before any queued event is written, as long as loading succeeds.
 * Identity and counter JSON live in AppInfoStore and, below Android M, are mirrored into
 * Settings.System so they can be restored when local storage is empty.
 */
package com.lanvenor.analytics;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import com.lanvenor.analytics.app.AndroidPackageInfo;
import com.lanvenor.analytics.app.PackageInfoBase;
import com.lanvenor.analytics.device.AndroidPhoneInfo;
import com.lanvenor.analytics.device.PhoneInfoBase;
import com.lanvenor.analytics.userinfo.AppIdSource;
import com.lanvenor.analytics.userinfo.DefaultIdProvider;
import com.lanvenor.analytics.userinfo.DeviceIdProvider;
import com.lanvenor.analytics.userinfo.SubscriberIdProvider;
import com.lanvenor.analytics.utils.DateUtils;
import com.lanvenor.analytics.utils.DelimiterUtils;
import com.lanvenor.analytics.utils.JsonUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ch.qos.logback.core.rolling.PriorityLogWriter;

/**
 * One tracker exists per application context and is obtained through createTracker, since the
 * constructor is private.
 */
public final class AnalyticsTracker {
    private final Context context;
    /**
     * Holds start times set by recordEventTime, keyed by event name. Both callers and the handler
     * thread touch it, so every access synchronizes on the map itself.
     */
    private final Map<String, Long> eventTimes;
    /**
     * Bound to the tracker's own HandlerThread, so queued messages are handled there one at a
     * time.
     */
    private final Handler handler;
    /**
     * Registry keyed by application context, so repeated createTracker calls from different
     * activities of one app share a single instance.
     */
    private static final Map<Context, AnalyticsTracker> trackers = new HashMap<>();
    /**
     * Guards message creation and posting in the queue methods.
     */
    private final Object lock = new Object();
    /**
     * Set by message 0 on the handler thread and read from other threads, hence volatile. It stays
     * null until that message runs, or for good if PolicyConfig.getInstance returns null.
     */
    private volatile PolicyConfig policy;
    private AppIdSource appIdSource;
    private DeviceIdProvider deviceIdSource;
    private SubscriberIdProvider subscriberIdSource;
    private DefaultIdProvider defaultIdSource;
    private PackageInfoBase packageInfoSource;
    private PhoneInfoBase deviceInfoSource;
    /**
     * Keeps installExceptionHandler from wrapping the default handler more than once.
     */
    private boolean exceptionHandlerInstalled = false;
    /**
     * Set by the identify step once the matching id is confirmed. While any of the three is false
     * and idSuperCorrection is on, buildEventLine reruns identification.
     */
    private boolean appIdOk = false;
    private boolean deviceIdOk = false;
    private boolean defaultIdOk = false;

    private AnalyticsTracker(Context context) {

        this.context = context;
        // The thread is started before getLooper is called, because the looper only exists once
        // the thread is running.
        HandlerThread handlerThread = new HandlerThread("com.lanvenor.analytics.AnalyticsTracker", 1);
        handlerThread.start();
        this.handler = new TrackerHandler(handlerThread.getLooper());

        this.appIdSource = new AppIdSource(context);
        this.deviceIdSource = new DeviceIdProvider(context);
        this.subscriberIdSource = new SubscriberIdProvider(context);
        this.defaultIdSource = new DefaultIdProvider(context);
        this.eventTimes = new HashMap<>();
        this.packageInfoSource = new AndroidPackageInfo(context);
        this.deviceInfoSource = new AndroidPhoneInfo(context);

        // Message 0 loads the policy. It is queued before identifyUser queues message 1, so
        // identification and later events run with the policy already set.
        synchronized (this.lock) {
            Message parserMessage = Message.obtain();
            parserMessage.what = 0;
            AnalyticsLog.logDebug(this.context, "DotAnalytics.Tracker", "send a delayed message: " + parserMessage.what + ", delayed: 0");
            this.handler.sendMessageDelayed(parserMessage, 0);
        }

        identifyUser();
    }

    /**
     * Returns null for a null context. Otherwise it keys on getApplicationContext, so the tracker
     * never holds an activity. The first call for an app builds the tracker, which starts its
     * thread and queues policy loading and identification; later calls return that same object.
     */
    public static synchronized AnalyticsTracker createTracker(Context context) {
        if (context == null) {
            Log.e("DotAnalytics.Tracker", "EventTracker.createTracker got a null context object!");
            return null;
        }

        synchronized (trackers) {
            Context trackerContext = context.getApplicationContext();

            if (!trackers.containsKey(trackerContext))
                trackers.put(trackerContext, new AnalyticsTracker(trackerContext));

            return trackers.get(trackerContext);
        }
    }

    /**
     * Queues message 1 with no delay. The handler thread runs it after anything already queued,
     * including the constructor's policy load.
     */
    private void identifyUser() {

        synchronized (this.lock) {
            Message identifyMessage = Message.obtain();
            identifyMessage.what = 1;
            AnalyticsLog.logDebug(this.context, "DotAnalytics.Tracker", "send a delayed message: " + identifyMessage.what + ", delayed: 0");
            this.handler.sendMessageDelayed(identifyMessage, 0);
        }
    }

    /**
     * Packs the name, the prebuilt line tail and the purpose into a Bundle under the keys name,
     * body and prior, which message 2 reads back on the handler thread.
     */
    private void queueTrackMessage(String trackName, String trackContent, int trackPurpose) {

        synchronized (this.lock) {
            Message trackMessage = Message.obtain();
            Bundle msgBody = new Bundle();
            msgBody.putString("name", trackName);
            msgBody.putString("body", trackContent);
            msgBody.putInt("prior", trackPurpose);
            trackMessage.what = 2;
            trackMessage.setData(msgBody);
            AnalyticsLog.logDebug(this.context, "DotAnalytics.Tracker", "send a delayed message: " + trackMessage.what + ", delayed: 0");
            this.handler.sendMessageDelayed(trackMessage, 0);
        }
    }

    /**
     * Reads a Settings.System backup value only below Android M. From M onward it returns null, so
     * every restore branch that depends on it is skipped.
     */
    private String getSystemSetting(String key) {
        String resultValue = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            resultValue = Settings.System.getString(this.context.getContentResolver(), key);
        }
        return resultValue;
    }

    /**
     * Writes the backup only below Android M. On newer versions the call does nothing, and
     * AppInfoStore holds the only copy.
     */
    private void putSystemSetting(String key, String limitedJson2Str) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Settings.System.putString(this.context.getContentResolver(), key, limitedJson2Str);
        }
    }

    /**
     * Prefers the appId stored in the userInfo record and asks AppIdSource only when that entry is
     * missing or empty, so an id settled by identification stays stable.
     */
    protected final String getAppId() {
        String appId = JsonUtils.getStrFromJson(AppInfoStore.getAppInfo(this.context, "userInfo"), "appId");

        return appId == null || appId.equals("") ? this.appIdSource.getAppId() : appId;
    }

    /**
     * Uses the same lookup order as getAppId, for the device id.
     */
    protected final String getDeviceId() {
        String deviceId = JsonUtils.getStrFromJson(AppInfoStore.getAppInfo(this.context, "userInfo"), "deviceId");

        return deviceId == null || deviceId.equals("") ? this.deviceIdSource.getDeviceId() : deviceId;
    }

    /**
     * Returns null when no userInfo record exists. It also returns null when the record lacks
     * deftIdList, and that case is logged as an error.
     */
    protected final JSONObject getDeftIdList() {
        JSONObject deftIdList = null;
        JSONObject userInfoJsonObject = AppInfoStore.getAppInfo(this.context, "userInfo");
        if (userInfoJsonObject != null) {
            try {
                deftIdList = userInfoJsonObject.getJSONObject("deftIdList");
            } catch (JSONException e) {
                AnalyticsLog.logError(this.context, "DotAnalytics.Tracker", "Exception to get deftIdList", e);
            }
        }

        return deftIdList;
    }

    /**
     * Records the current UTC time under the event name. The next line built for that name reports
     * the time elapsed since then and clears the entry. A second call before that line is built
     * overwrites the first time.
     */
    protected final void recordEventTime(String eventName) {
        long timeNow = DateUtils.curUTC();
        synchronized (this.eventTimes) {
            this.eventTimes.put(eventName, timeNow);
        }
    }

    /**
     * Builds the start of every line: a marker, the UTC time to the millisecond, the policy's
     * character encoding and two fixed strings, each ending in a tab. The policy is read without a
     * null check, so message 0 must already have set it.
     */
    protected final String buildLinePrefix() {
        return DelimiterUtils.CORNOR() +
                DateUtils.formatDate(DateUtils.curUTC(), "yyyy-MM-dd HH:mm:ss.SSS") +
                DelimiterUtils.SPACE() + DelimiterUtils.MINUS() + DelimiterUtils.SPACE()
                + this.policy.characterEncode + DelimiterUtils.TAB() + "1.0.2" + DelimiterUtils.TAB()
                + "1.6.1" + DelimiterUtils.TAB();
    }

    /**
     * Runs on the handler thread for message 2. It builds the per-event middle of the line: app
     * id, locale, time zone fields, carrier, network type, IP address, user type, user role,
     * purpose, the running count for this name, the current time, and the duration field.
     */
    protected final String buildEventLine(String eventName, int eventPurpose) {

        // Reading and removing under one lock means each start time is used by only one line. A
        // later line with the same name gets NULL unless recordEventTime runs again.
        Long lastTime;
        synchronized (this.eventTimes) {
            lastTime = this.eventTimes.get(eventName);
            this.eventTimes.remove(eventName);
        }

        // If the local counters are gone but a Settings.System backup exists, the backup is
        // restored first, so counts continue instead of restarting at 1.
        String counterbak = getSystemSetting(this.context.getPackageName() + "_eventCount");
        if (counterbak != null) {
            if (AppInfoStore.getAppInfo(this.context, "eventCount") == null) {
                AnalyticsLog.logDebug(this.context, "DotAnalytics.Tracker", "EventCount preferences is null, load it from system.settings");
                AppInfoStore.putAppInfo(this.context, "eventCount", parseJsonObject(counterbak));
            }
        }

        // Counts are kept per event name and persist. A name never seen reads as 0, so its first
        // line carries 1 and the next carries 2. Each new total is stored locally and then
        // mirrored to the backup.
        long eventCount = JsonUtils.getLongFromJson(AppInfoStore.getAppInfo(this.context, "eventCount"), eventName, 0) + 1L;
        AppInfoStore.putAppInfo(this.context, "eventCount", JsonUtils.putValToJson(AppInfoStore.getAppInfo(this.context, "eventCount"), eventName, eventCount));
        putSystemSetting(this.context.getPackageName() + "_eventCount", JsonUtils.json2Str(AppInfoStore.getAppInfo(this.context, "eventCount")));

        // With id correction on, every event line built while any id is unconfirmed retries
        // identification.
        if (this.policy.idSuperCorrection && (!this.appIdOk || !this.deviceIdOk || !this.defaultIdOk)) {

            AnalyticsLog.logDebug(this.context, "DotAnalytics.Tracker", "App Id state: " + this.appIdOk + ", Device Id state: " +
                    this.deviceIdOk + ", Default Id state: " + this.defaultIdOk + ", Run the id correcting process ...");
            // The identify step runs here directly on the handler thread, so the flags checked
            // next hold the results of this run.
            Message identifyMessage = Message.obtain();
            identifyMessage.what = 1;
            this.handler.handleMessage(identifyMessage);

            // Once all three ids are confirmed, a fixed-data flush is scheduled at a random point
            // between flushFixedSince and flushFixedUntil from now. For example, 1000 and 5000
            // give a span of 4000, nextInt(4000) yields 0 to 3999, and the flush lands 1000 to
            // 4999 after now. nextInt needs a positive span, so until must exceed since.
            if (this.appIdOk && this.deviceIdOk && this.defaultIdOk) {
                Long clockPoint = this.policy.flushFixedUntil - this.policy.flushFixedSince;
                Long flushClockTime = DateUtils.curUTC() + this.policy.flushFixedSince + (new Random(DateUtils.curUTC())).nextInt(clockPoint.intValue());
                AnalyticsLog.logDebug(this.context, "DotAnalytics.Tracker", "Id correct successfull, flush fixed data in : "
                        + DateUtils.formatDate(flushClockTime, "yyyy-MM-dd HH:mm:ss"));
                flushFixedData(flushClockTime);
            }
        }

        // The user role is the subscriber id saved by identification. When none is stored, the
        // zero string is written instead.
        String userRole = JsonUtils.getStrFromJson(AppInfoStore.getAppInfo(this.context, "idInfo"), this.context.getPackageName() + "_userRole");

        // User type defaults to 1 when idInfo has no entry for this package, which is the value
        // UserPurpose uses for new users.
        String eventLine = getAppId() +
                DelimiterUtils.TAB() +
                deviceInfoSource.getLocale() +
                DelimiterUtils.TAB() +
                deviceInfoSource.getTimeZone() +
                DelimiterUtils.TAB() +
                deviceInfoSource.getTimeZoneId() +
                DelimiterUtils.TAB() +
                deviceInfoSource.getCarrier() +
                DelimiterUtils.TAB() +
                deviceInfoSource.getNetworkType() +
                DelimiterUtils.TAB() +
                deviceInfoSource.getIpAddress() +
                DelimiterUtils.TAB() +
                JsonUtils.getIntFromJson(AppInfoStore.getAppInfo(this.context, "idInfo"), this.context.getPackageName() + "_userType", 1) +
                DelimiterUtils.TAB() +
                (userRole == null ? "000000000000000" : userRole) +
                DelimiterUtils.TAB() +
                eventPurpose +
                DelimiterUtils.TAB() +
                eventCount +
                DelimiterUtils.TAB() +
                DateUtils.curUTC();

        // Example: recordEventTime at 1000 and this line built at 3500 give a duration field of
        // 2500. Without a recorded start the field is NULL. Either way the middle ends with a tab,
        // and the queued tail follows it.
        if (lastTime != null) {
            eventLine += DelimiterUtils.TAB() + (DateUtils.curUTC() - lastTime) + DelimiterUtils.TAB();
        } else {
            eventLine += DelimiterUtils.TAB() + DelimiterUtils.NULL() + DelimiterUtils.TAB();
        }

        return eventLine;
    }

    /**
     * Line tail for an event without data: name, purpose, package info and two NULL fields, ending
     * in a line feed.
     */
    private String buildStateLine(String eventName, short eventPurpose) {

        return eventName +
                DelimiterUtils.TAB() +
                eventPurpose +
                DelimiterUtils.TAB() +
                this.packageInfoSource.getPackageInfo() +
                DelimiterUtils.TAB() +
                DelimiterUtils.NULL() +
                DelimiterUtils.TAB() +
                DelimiterUtils.NULL() +
                DelimiterUtils.LF();
    }

    /**
     * Falls back to the state line when data is null; otherwise the data fills the first NULL
     * slot. Both branches write TRACK_EVENT as the purpose field, whatever eventPurpose holds.
     */
    private String buildLineWithData(String eventName, short eventPurpose, String data) {

        return data == null ? buildStateLine(eventName, AnalyticsTracker.TrackPurpose.TRACK_EVENT) :

                eventName +
                        DelimiterUtils.TAB() +
                        AnalyticsTracker.TrackPurpose.TRACK_EVENT +
                        DelimiterUtils.TAB() +
                        this.packageInfoSource.getPackageInfo() +
                        DelimiterUtils.TAB() +
                        data +
                        DelimiterUtils.TAB() +
                        DelimiterUtils.NULL() +
                        DelimiterUtils.LF();
    }

    /**
     * Prints the stack trace, if any, into a StringWriter and wraps it in a JSON object under
     * StackTrace; a null throwable gives an empty trace. The tail carries TRACK_EXCEPTION, package
     * info and device identity, then the collector or NULL, then that JSON.
     */
    private String buildExceptionLine(String eventName, String collector, Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        if (throwable != null) {
            throwable.printStackTrace(printWriter);
        }

        JSONObject errorMessage = new JSONObject();
        try {
            errorMessage.put("StackTrace", stringWriter.toString());
        } catch (JSONException e) {
            AnalyticsLog.logError(this.context, "DotAnalytics.Tracker", "Put exception event failed", e);
        }

        return collector == null ? (eventName +
                DelimiterUtils.TAB() +
                AnalyticsTracker.TrackPurpose.TRACK_EXCEPTION +
                DelimiterUtils.TAB() +
                this.packageInfoSource.getPackageInfo() +
                DelimiterUtils.TAB() +
                DeviceIdentity.getIdentity(this.context) +
                DelimiterUtils.TAB() +
                DelimiterUtils.NULL() +
                DelimiterUtils.TAB() +
                errorMessage.toString() +
                DelimiterUtils.LF()) :

                (eventName +
                        DelimiterUtils.TAB() +
                        AnalyticsTracker.TrackPurpose.TRACK_EXCEPTION +
                        DelimiterUtils.TAB() +
                        this.packageInfoSource.getPackageInfo() +
                        DelimiterUtils.TAB() +
                        DeviceIdentity.getIdentity(this.context) +
                        DelimiterUtils.TAB() +
                        collector +
                        DelimiterUtils.TAB() +
                        errorMessage.toString() +
                        DelimiterUtils.LF());

    }

    /**
     * The tail is built now, on the caller's thread. The prefix is added later on the handler
     * thread, so its timestamp is the write time, not the call time.
     */
    protected final void trackEvent(String eventName, int eventPurpose) {

        queueTrackMessage(eventName, buildStateLine(eventName, AnalyticsTracker.TrackPurpose.TRACK_EVENT), eventPurpose);
    }

    protected final void trackEventWithData(String eventName, String simplePairsString, int eventPurpose) {

        queueTrackMessage(eventName, buildLineWithData(eventName, AnalyticsTracker.TrackPurpose.TRACK_EVENT, simplePairsString), eventPurpose);
    }

    /**
     * A null JSON object falls back to the plain state line. Otherwise the JSON's string form
     * fills the last field, after a NULL data slot.
     */
    protected final void trackEventWithJson(String eventName, JSONObject jsonPairs, int eventPurpose) {
        queueTrackMessage(eventName, jsonPairs == null ? buildLineWithData(eventName, AnalyticsTracker.TrackPurpose.TRACK_EVENT, null) :

                eventName +
                        DelimiterUtils.TAB() +
                        AnalyticsTracker.TrackPurpose.TRACK_EVENT +
                        DelimiterUtils.TAB() +
                        this.packageInfoSource.getPackageInfo() +
                        DelimiterUtils.TAB() +
                        DelimiterUtils.NULL() +
                        DelimiterUtils.TAB() +
                        (Object) jsonPairs +
                        DelimiterUtils.LF(), eventPurpose);

    }

    /**
     * A null map is tracked as a plain event. Building a JSONObject from a map with a null key
     * throws NullPointerException; that is logged and the event is dropped.
     */
    protected final void trackEventWithMap(String eventName, Map<String, Object> mapPairs, int eventPurpose) {

        if (mapPairs == null) {
            trackEvent(eventName, eventPurpose);
        } else {
            try {
                trackEventWithJson(eventName, new JSONObject(mapPairs), eventPurpose);
            } catch (NullPointerException e) {
                AnalyticsLog.logError(this.context, "DotAnalytics.Tracker", "Can't have null keys in the properties of track!", e);
            }
        }
    }

    /**
     * Events are dropped while the policy is not loaded or when trackExterError is off. The policy
     * is read once into a local, so both checks see the same object.
     */
    protected final void trackException(String eventName, String collector, Throwable throwable, int eventPurpose) {
        PolicyConfig currentPolicy = this.policy;
        if (currentPolicy != null && currentPolicy.trackExterError) {
            queueTrackMessage(eventName, buildExceptionLine(eventName, collector, throwable), eventPurpose);
        }
    }

    /**
     * Chains the previous default handler into the reporter, which also receives this tracker. The
     * synchronized method and the flag together limit this to one install per tracker.
     */
    protected final synchronized void installExceptionHandler() {
        if (!this.exceptionHandlerInstalled) {
            Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionReporter(this, oldHandler));
            this.exceptionHandlerInstalled = true;
        }
    }

    /**
     * Returns null for null input and for malformed JSON, so callers restoring a backup may end up
     * storing null.
     */
    private static JSONObject parseJsonObject(String jSon) {
        JSONObject newSon = null;
        if (jSon != null) {
            try {
                newSon = new JSONObject(jSon);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return newSon;
    }

    /**
     * Hands the flush time to TrackerStorage. Identification passes 0 for a new user, while
     * buildEventLine passes a random future time.
     */
    protected final void flushFixedData(long flushPoint) {
        TrackerStorage.getInstance(this.context, this.policy).postFixedData(flushPoint);
    }

    /**
     * Passes the caller's reason and delay on to TrackerStorage.
     */
    public final void flushVariableData(int reason, long delay) {
        TrackerStorage.getInstance(this.context, this.policy).postVariableData(reason, delay);
    }

    protected final void loadPolicy2() {
        TrackerStorage.getInstance(this.context, this.policy).loadPolicy(0);
    }

    /**
     * Queues an ALIVE_EVENT line with purpose 2 and then notifies TrackerStorage of the tick.
     */
    protected final void sendAliveEvent() {
        trackEvent("ALIVE_EVENT", 2);
        TrackerStorage.getInstance(this.context, this.policy).aliveTick(0);
    }

    private final class TrackerHandler extends Handler {
        public TrackerHandler(Looper looper) {
            super(looper);
        }

        // 0: load the policy, 1: identify the user, 2: write an event line
        @Override
        public final void handleMessage(Message msg) {
            // Loads the policy, then acts on its switches: it installs the uncaught-exception
            // reporter when trackUncaughtError is set and registers a NetworkReceiver when
            // watchPackage is set. If PolicyConfig returns null, only a debug line is logged and
            // policy stays null.
            if (msg.what == 0) {

                AnalyticsTracker.this.policy = PolicyConfig.getInstance(AnalyticsTracker.this.context);
                if (AnalyticsTracker.this.policy == null) {
                    AnalyticsLog.logDebug(AnalyticsTracker.this.context, "DotAnalytics.Tracker", "mPolicyParser is null in EventTracker.MessageHandler");
                } else {
                    AnalyticsTracker.this.policy.loadPolicys();
                    if (AnalyticsTracker.this.policy.trackUncaughtError) {
                        AnalyticsTracker.this.installExceptionHandler();
                    }
                    if (AnalyticsTracker.this.policy.watchPackage) {
                        AnalyticsTracker.this.context.registerReceiver(new NetworkReceiver(), NetworkReceiver.filter);
                    }
                }
            } else if (msg.what == 1) {
                // Message 1 builds or repairs the identity records. buildEventLine may also run it
                // directly on this same thread.
                String packageName = context.getPackageName();
                boolean uploadFullUserInfo = false;

                String userBak = getSystemSetting(context.getPackageName() + "_userInfo");

                String idBak = getSystemSetting(context.getPackageName() + "_idInfo");

                // idInfo is restored from the backup only when the local copy is missing, so local
                // data takes precedence over the backup.
                if (idBak != null) {
                    if (AppInfoStore.getAppInfo(context, "idInfo") == null) {
                        AppInfoStore.putAppInfo(context, "idInfo", parseJsonObject(idBak));
                    }
                }

                // A backup userInfo with no local copy is treated as a returning user. The user is
                // marked RECALL_USER, the record is restored, and USER_RECALL is tracked at the
                // end.
                if (userBak != null && AppInfoStore.getAppInfo(context, "userInfo") == null) {
                    AnalyticsLog.logDebug(context, "DotAnalytics.Tracker", "This is a recall user, update user type to settings.system or somewhere.");
                    AppInfoStore.putAppInfo(context, "idInfo", JsonUtils.putValToJson(AppInfoStore.getAppInfo(context, "idInfo"), packageName + "_userType", (short) AnalyticsTracker.UserPurpose.RECALL_USER));
                    AnalyticsLog.logDebug(context, "DotAnalytics.Tracker", "Settings.System had backup about userInfo, sync it to local preference.");
                    AppInfoStore.putAppInfo(context, "userInfo", parseJsonObject(userBak));
                    uploadFullUserInfo = true;
                }

                try {

                    JSONObject userInfo = AppInfoStore.getAppInfo(context, "userInfo");//json object
                    // Starts from the stored flag, so a flag still set from an earlier run makes
                    // this run save and back up the record again.
                    boolean userInfoChanged = JsonUtils.getBoolFromJson(AppInfoStore.getAppInfo(context, "flag"), "userInfoChanged", false);

                    // For an existing user, a TRUE marker in idInfo sets each id's flag. Without
                    // the marker, the source is asked again and the marker is written on success.
                    // A record lacking deftIdList or subscriberList throws here, and the run ends
                    // in the catch below.
                    if (userInfo != null) {
                        AnalyticsLog.logDebug(context, "DotAnalytics.Tracker", "userInfo is not null, update it if necessary.");
                        JSONObject default_id_list = userInfo.getJSONObject("deftIdList");//json object
                        JSONArray subscriber_list = userInfo.getJSONArray("subscriberList");//json array

                        String newAppId = appIdSource.getAppId();
                        String appIdIsOk = JsonUtils.getStrFromJson(AppInfoStore.getAppInfo(context, "idInfo"), packageName + "_appIdOk");
                        if (appIdIsOk != null && appIdIsOk.equals("TRUE")) {
                            appIdOk = true;
                        }
                        if ((appIdIsOk == null || !appIdIsOk.equals("TRUE"))) {
                            // An app id is accepted only if it contains the package name.
                            if (newAppId != null && newAppId.contains(packageName)) {
                                userInfo.put("appId", newAppId);
                                userInfo.put("application", packageName);
                                AppInfoStore.putAppInfo(context, "idInfo", JsonUtils.putValToJson(AppInfoStore.getAppInfo(context, "idInfo"), "appId", newAppId));
                                AppInfoStore.putAppInfo(context, "idInfo", JsonUtils.putValToJson(AppInfoStore.getAppInfo(context, "idInfo"), packageName + "_appIdOk", "TRUE"));
                                appIdOk = true;
                                userInfoChanged = true;
                            }
                        }

                        String newDeviceId = deviceIdSource.getDeviceId();
                        String deviceIdIsOk = JsonUtils.getStrFromJson(AppInfoStore.getAppInfo(context, "idInfo"), packageName + "_deviceIdOk");
                        if (deviceIdIsOk != null && deviceIdIsOk.equals("TRUE")) {
                            deviceIdOk = true;
                        }
                        if (deviceIdIsOk == null || !deviceIdIsOk.equals("TRUE")) {
                            // A device id containing the zero string is not accepted and the flag
                            // stays false, so a later run tries again.
                            if (!newDeviceId.contains("000000000000000")) {
                                userInfo.put("deviceId", newDeviceId);
                                AppInfoStore.putAppInfo(context, "idInfo", JsonUtils.putValToJson(AppInfoStore.getAppInfo(context, "idInfo"), packageName + "_deviceIdOk", "TRUE"));
                                deviceIdOk = true;
                                userInfoChanged = true;
                            }
                        }

                        String curSubscriberId = subscriberIdSource.getSubscriberId();
                        String newDefaultId = defaultIdSource.getDefaultId();

                        // Default-id confirmation is kept per subscriber, so a new subscriber
                        // starts unconfirmed even if an earlier one was confirmed.
                        String defaultIdIsOk = JsonUtils.getStrFromJson(AppInfoStore.getAppInfo(context, "idInfo"), packageName + "_" + curSubscriberId + "_defaultIdOk");
                        if (defaultIdIsOk != null && defaultIdIsOk.equals("TRUE")) {
                            defaultIdOk = true;
                        }

                        // An unseen subscriber is added to the list and given a default id. If the
                        // default id contains the zero string, the record's appId is used instead
                        // and the subscriber stays unconfirmed.
                        if (!default_id_list.has(curSubscriberId)) {
                            subscriber_list.put(curSubscriberId);
                            userInfoChanged = true;
                            if (newDefaultId.contains("000000000000000")) {
                                newDefaultId = userInfo.getString("appId");
                            } else {
                                AppInfoStore.putAppInfo(context, "idInfo", JsonUtils.putValToJson(AppInfoStore.getAppInfo(context, "idInfo"), packageName + "_" + curSubscriberId + "_defaultIdOk", "TRUE"));
                                defaultIdOk = true;
                            }
                            default_id_list.put(curSubscriberId, newDefaultId);
                            userInfo.put("subscriberList", subscriber_list);
                            userInfo.put("deftIdList", default_id_list);
                        } else {
                            // A known but unconfirmed subscriber gets its entry replaced once a
                            // default id without the zero string is available.
                            if (default_id_list.has(curSubscriberId) && (defaultIdIsOk == null || !defaultIdIsOk.equals("TRUE"))) {
                                if (!newDefaultId.contains("000000000000000")) {
                                    default_id_list.put(curSubscriberId, newDefaultId);
                                    userInfo.put("subscriberList", subscriber_list);
                                    userInfo.put("deftIdList", default_id_list);
                                    AppInfoStore.putAppInfo(context, "idInfo", JsonUtils.putValToJson(AppInfoStore.getAppInfo(context, "idInfo"), packageName + "_" + curSubscriberId + "_defaultIdOk", "TRUE"));
                                    userInfoChanged = true;
                                    defaultIdOk = true;
                                }
                            }
                        }

                        // The current subscriber becomes the user role that later event lines
                        // carry.
                        AppInfoStore.putAppInfo(context, "idInfo", JsonUtils.putValToJson(AppInfoStore.getAppInfo(context, "idInfo"), packageName + "_userRole", curSubscriberId));

                        // Only a changed record is stamped with phone info and the time, marked
                        // USER_INCOMPLETE, flagged, and mirrored to the backup.
                        if (userInfoChanged) {
                            userInfo.put("phoneInfo", deviceInfoSource.getPhoneInfo());
                            userInfo.put("timestamp", DateUtils.curUTC());
                            userInfo.put("purpose", AnalyticsTracker.UserPurpose.USER_INCOMPLETE);
                            AppInfoStore.putAppInfo(context, "userInfo", userInfo);
                            AppInfoStore.putAppInfo(context, "flag", JsonUtils.putValToJson(AppInfoStore.getAppInfo(context, "flag"), "userInfoChanged", true));

                            putSystemSetting(context.getPackageName() + "_userInfo", JsonUtils.json2Str(userInfo));
                            putSystemSetting(context.getPackageName() + "_idInfo", JsonUtils.json2Str(AppInfoStore.getAppInfo(context, "idInfo")));
                        }

                    } else {
                        // For a new device, ids that can't be confirmed fall back to the app id,
                        // so every id field of the record is filled.
                        AnalyticsLog.logDebug(context, "DotAnalytics.Tracker", "userInfo is null, this is a new device, generate user info for it.");
                        String newAppId = appIdSource.getAppId();

                        // An app id counts as confirmed only when it is non-empty and contains the
                        // package name.
                        if (newAppId != null && newAppId.length() > 0 && newAppId.contains(packageName)) {
                            AppInfoStore.putAppInfo(context, "idInfo", JsonUtils.putValToJson(AppInfoStore.getAppInfo(context, "idInfo"), packageName + "_appIdOk", "TRUE"));
                            appIdOk = true;
                        } else {
                            newAppId = appIdSource.getAppId();
                        }

                        AppInfoStore.putAppInfo(context, "idInfo", JsonUtils.putValToJson(AppInfoStore.getAppInfo(context, "idInfo"), packageName + "appId", newAppId));
                        AppInfoStore.putAppInfo(context, "idInfo", JsonUtils.putValToJson(AppInfoStore.getAppInfo(context, "idInfo"), packageName + "_userType", (short) AnalyticsTracker.UserPurpose.NEW_USER));

                        String newDeviceId = deviceIdSource.getDeviceId();
                        String curDefaultId = defaultIdSource.getDefaultId();
                        String curSubscriberId = subscriberIdSource.getSubscriberId();

                        JSONObject userInfoNew = new JSONObject();
                        userInfoNew.put("appId", newAppId);
                        userInfoNew.put("application", packageName);
                        userInfoNew.put("versionCode", packageInfoSource.getVersionCode());
                        userInfoNew.put("signature", packageInfoSource.getSignature());

                        if (newDeviceId.contains("000000000000000")) {
                            newDeviceId = newAppId;
                        } else {
                            AppInfoStore.putAppInfo(context, "idInfo", JsonUtils.putValToJson(AppInfoStore.getAppInfo(context, "idInfo"), packageName + "_deviceIdOk", "TRUE"));
                            deviceIdOk = true;
                        }

                        userInfoNew.put("deviceId", newDeviceId);

                        JSONArray subscriber_list = new JSONArray();
                        subscriber_list.put(curSubscriberId);
                        userInfoNew.put("subscriberList", subscriber_list);

                        JSONObject default_id_list = new JSONObject();
                        if (curDefaultId.contains("000000000000000")) {
                            curDefaultId = newAppId;
                        } else {
                            AppInfoStore.putAppInfo(context, "idInfo", JsonUtils.putValToJson(AppInfoStore.getAppInfo(context, "idInfo"), packageName + "_" + curSubscriberId + "_defaultIdOk", "TRUE"));
                            defaultIdOk = true;
                        }
                        default_id_list.put(curSubscriberId, curDefaultId);

                        userInfoNew.put("deftIdList", default_id_list);
                        userInfoNew.put("phoneInfo", deviceInfoSource.getPhoneInfo());
                        userInfoNew.put("timestamp", DateUtils.curUTC());
                        AppInfoStore.putAppInfo(context, "idInfo", JsonUtils.putValToJson(AppInfoStore.getAppInfo(context, "idInfo"), packageName + "_userRole", curSubscriberId));

                        //backup
                        userInfoNew.put("purpose", AnalyticsTracker.UserPurpose.NEW_USER_BACKUP);
                        // The record is stored under userInfoNewly with purpose NEW_USER_BACKUP
                        // and then under userInfo with purpose USER_INCOMPLETE. The purpose is set
                        // just before each store.
                        AppInfoStore.putAppInfo(context, "userInfoNewly", userInfoNew);
                        AppInfoStore.putAppInfo(context, "flag", JsonUtils.putValToJson(AppInfoStore.getAppInfo(context, "flag"), "userInfoNewlyChanged", true));

                        //put
                        userInfoNew.put("purpose", AnalyticsTracker.UserPurpose.USER_INCOMPLETE);
                        AppInfoStore.putAppInfo(context, "userInfo", userInfoNew);

                        putSystemSetting(context.getPackageName() + "_userInfo", JsonUtils.json2Str(userInfoNew));
                        putSystemSetting(context.getPackageName() + "_idInfo", JsonUtils.json2Str(AppInfoStore.getAppInfo(context, "idInfo")));

                        // A new user triggers an immediate fixed-data flush and a USER_INCREASE
                        // event. That event is queued as message 2, so it is written after this
                        // message finishes.
                        flushFixedData(0);
                        trackEvent("USER_INCREASE", 0);
                    }

                    // This runs after either branch whenever the record was restored from the
                    // backup.
                    if (uploadFullUserInfo) {
                        trackEvent("USER_RECALL", 0);
                    }
                } catch (JSONException e) {
                    // A JSON failure anywhere above ends the run. Flags and stored entries set
                    // before the failure remain in place.
                    AnalyticsLog.logError(context, "DotAnalytics.Tracker", "Exception to identify user info", e);
                }

            } else if (msg.what == 2) {
                // For message 2, the prefix and per-event fields are computed now, on this thread,
                // and placed before the tail the caller built.
                Bundle eventBundle = msg.getData();
                String name = eventBundle.getString("name");
                String content = eventBundle.getString("body");
                int purpose = eventBundle.getInt("prior");
                String eventString = buildLinePrefix() + buildEventLine(name, purpose) + content;

                // The purpose given by the caller is passed to the writer along with the line.
                PriorityLogWriter eventLogger = new PriorityLogWriter(purpose);
                eventLogger.write(eventString);
            }
        }
    }

    /**
     * Purpose codes written into the line tails.
     */
    private static final class TrackPurpose {
        private static final short TRACK_EVENT = 2;
        private static final int TRACK_EXCEPTION = 3;
    }

    /**
     * USER_INCOMPLETE and NEW_USER share the value 1.
     */
    private static final class UserPurpose {
        private static final int NEW_USER_BACKUP = 0;
        private static final int USER_INCOMPLETE = 1;
        private static final int NEW_USER = 1;
        private static final int RECALL_USER = 2;
    }
}
