package com.lanvenor.analytics;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import com.lanvenor.analytics.net.HttpRemoteService;
import com.lanvenor.analytics.net.RemoteService;
import com.lanvenor.analytics.net.SystemTrustSocketFactory;
import com.lanvenor.analytics.utils.DateUtils;
import com.lanvenor.analytics.utils.FileUtils;
import com.lanvenor.analytics.utils.JsonUtils;

import java.io.File;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONObject;

/**
 * Sends what the tracker keeps: the fixed data (user info records flagged as changed), the packed
 * variable data (analytics-logs/*.pN.gz) and the policy download. Work later than now is left to
 * AlarmManager, which wakes AlarmReceiver with the request code (0-2 variable Pn, 3 fixed, 4 policy,
 * 5 alive). Requests run on one worker thread.
 */
public final class TrackerStorage {
    private static final String LOGTAG = "DotAnalytics.Storage";
    private static final Map<Context, TrackerStorage> instances = new HashMap<Context, TrackerStorage>();

    private final Context context;
    private PolicyConfig policy;
    private final RemoteService remoteService;
    private final Handler worker;
    private final int[] failTimes = new int[6];

    private TrackerStorage(Context context, PolicyConfig policy) {
        this.context = context;
        this.policy = policy;
        this.remoteService = new HttpRemoteService(context);
        HandlerThread thread = new HandlerThread("com.lanvenor.analytics.TrackerStorage");
        thread.start();
        this.worker = new Handler(thread.getLooper());
        // The policy reload and the alive report repeat from here on.
        if (!alarmPending(4)) {
            setAlarm(4, randomDelay(policy.loadIntervalSince, policy.loadIntervalUntil));
        }
        if (!alarmPending(5)) {
            setAlarm(5, policy.aliveReportInterval);
        }
    }

    public static synchronized TrackerStorage getInstance(Context context, PolicyConfig policy) {
        Context appContext = context.getApplicationContext();
        if (policy == null) {
            policy = PolicyConfig.getInstance(appContext);
        }
        TrackerStorage instance = instances.get(appContext);
        if (instance == null) {
            instance = new TrackerStorage(appContext, policy);
            instances.put(appContext, instance);
        }
        return instance;
    }

    /**
     * flushPoint is a time on the DateUtils.curUTC() clock; 0 or a past time sends now.
     */
    public void postFixedData(long flushPoint) {
        long delay = flushPoint - DateUtils.curUTC();
        if (flushPoint != 0L && delay > 0L) {
            setAlarm(3, delay);
            return;
        }
        worker.post(new Runnable() {
            @Override
            public void run() {
                boolean sent = sendFixed("userInfoNewlyChanged", "userInfoNewly")
                        & sendFixed("userInfoChanged", "userInfo");
                afterRequest(3, sent);
            }
        });
    }

    public void postVariableData(final int priority, long delay) {
        if (delay > 0L) {
            setAlarm(priority, delay);
            return;
        }
        worker.post(new Runnable() {
            @Override
            public void run() {
                boolean sent = true;
                for (File file : FileUtils.getFiles(context.getFilesDir() + "/analytics-logs")) {
                    if (!file.getName().endsWith(".p" + priority + ".gz")) {
                        continue;
                    }
                    if (request(file) == 200) {
                        file.delete();
                    } else {
                        sent = false;
                    }
                }
                afterRequest(priority, sent);
            }
        });
    }

    /**
     * Downloads the policy into files/policy.xml and applies it, then plans the next download.
     */
    public void loadPolicy(int delay) {
        worker.postDelayed(new Runnable() {
            @Override
            public void run() {
                int status;
                try {
                    status = remoteService.performRequest(policy.policyEndpoint, context.getFilesDir().getPath(), "policy.xml", socketFactory());
                } catch (Exception e) {
                    AnalyticsLog.logError(context, LOGTAG, "Load policy failed", e);
                    status = -1;
                }
                if (status == 200) {
                    policy.loadPolicys();
                }
                setAlarm(4, randomDelay(policy.loadIntervalSince, policy.loadIntervalUntil));
            }
        }, delay);
    }

    /**
     * Plans the next alive report.
     */
    public void aliveTick(int delay) {
        setAlarm(5, policy.aliveReportInterval + delay);
    }

    private boolean sendFixed(String flagKey, String infoKey) {
        if (!JsonUtils.getBoolFromJson(AppInfoStore.getAppInfo(context, "flag"), flagKey, false)) {
            return true;
        }
        JSONObject info = AppInfoStore.getAppInfo(context, infoKey);
        if (info != null) {
            int status;
            try {
                status = remoteService.performRequest(policy.fixedDataEndpoint, info.toString(), socketFactory());
            } catch (Exception e) {
                AnalyticsLog.logError(context, LOGTAG, "Transmit fixed data failed", e);
                return false;
            }
            if (status != 200) {
                return false;
            }
        }
        AppInfoStore.putAppInfo(context, "flag", JsonUtils.putValToJson(AppInfoStore.getAppInfo(context, "flag"), flagKey, false));
        return true;
    }

    private int request(File file) {
        try {
            return remoteService.performRequest(policy.variableDataEndpoint, file, socketFactory());
        } catch (Exception e) {
            AnalyticsLog.logError(context, LOGTAG, "Transmit variable data failed: " + file.getName(), e);
            return -1;
        }
    }

    /**
     * A failed send is tried again after FailRetrySince..FailRetryUntil, at most FailRetryTimesLimit
     * times in a row.
     */
    private void afterRequest(int requestCode, boolean sent) {
        if (sent || failTimes[requestCode] >= policy.failRetryTimesLimit) {
            failTimes[requestCode] = 0;
            return;
        }
        failTimes[requestCode]++;
        setAlarm(requestCode, randomDelay(policy.failRetrySince, policy.failRetryUntil));
    }

    private SSLSocketFactory socketFactory() throws Exception {
        return new SystemTrustSocketFactory((KeyStore) null);
    }

    private long randomDelay(long since, long until) {
        return until > since ? since + (long) new Random().nextInt((int) (until - since)) : since;
    }

    private PendingIntent alarmIntent(int requestCode, int flags) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction("ACTION_FLUSH_TRIGGER");
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("packageName", context.getPackageName());
        return PendingIntent.getBroadcast(context, requestCode, intent, flags);
    }

    private boolean alarmPending(int requestCode) {
        return alarmIntent(requestCode, PendingIntent.FLAG_NO_CREATE) != null;
    }

    private void setAlarm(int requestCode, long delay) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(policy.alarmWakeup ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC, System.currentTimeMillis() + delay,
                alarmIntent(requestCode, PendingIntent.FLAG_UPDATE_CURRENT));
        AnalyticsLog.logDebug(context, LOGTAG, "Alarm for requestCode " + requestCode + " in " + delay + " ms");
    }
}
