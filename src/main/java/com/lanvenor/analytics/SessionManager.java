package com.lanvenor.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.lanvenor.analytics.utils.DateUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One session per application context. Starts and ends nest (one pair per visible activity, and the
 * next activity starts before the last one stops); the last end only marks the end time: a start
 * within the policy's SessionExpiredLimit continues the same session, otherwise the session is
 * complete and handed to the listener once that limit has passed.
 */
public final class SessionManager {

    public interface SessionListener {
        void onSessionComplete(Session session);
    }

    public static final class Session {
        private final String sid;
        private final long startTime;
        private long endTime = 0L;
        private final long sessionExpiredPeriod;

        Session(long startTime, long sessionExpiredPeriod) {
            this.sid = UUID.randomUUID().toString();
            this.startTime = startTime;
            this.sessionExpiredPeriod = sessionExpiredPeriod;
        }

        public String getSid() {
            return sid;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public long getSessionExpiredPeriod() {
            return sessionExpiredPeriod;
        }
    }

    private static final Map<Context, SessionManager> instances = new HashMap<Context, SessionManager>();

    private final Context context;
    private final SessionListener listener;
    private final Handler handler;
    private Session current = null;
    private int started = 0;

    private final Runnable completeTask = new Runnable() {
        @Override
        public void run() {
            completeSession();
        }
    };

    private SessionManager(Context context, SessionListener listener) {
        this.context = context;
        this.listener = listener;
        HandlerThread thread = new HandlerThread("com.lanvenor.analytics.SessionManager");
        thread.start();
        this.handler = new Handler(thread.getLooper());
    }

    public static synchronized SessionManager getInstance(Context context, SessionListener listener) {
        Context appContext = context.getApplicationContext();
        SessionManager instance = instances.get(appContext);
        if (instance == null) {
            instance = new SessionManager(appContext, listener);
            instances.put(appContext, instance);
        }
        return instance;
    }

    private long expiredPeriod() {
        PolicyConfig policy = PolicyConfig.getInstance(context);
        return policy == null ? 30000L : policy.sessionExpiredLimit;
    }

    public synchronized void startSession() {
        if (started++ > 0) {
            return;
        }
        handler.removeCallbacks(completeTask);
        if (current != null && current.endTime != 0L && DateUtils.curUTC() - current.endTime > current.sessionExpiredPeriod) {
            completeSession();
        }
        if (current == null) {
            current = new Session(DateUtils.curUTC(), expiredPeriod());
        } else {
            current.endTime = 0L;
        }
    }

    public synchronized void endSession() {
        if (started > 0) {
            started--;
        }
        if (current == null || started > 0) {
            return;
        }
        current.endTime = DateUtils.curUTC();
        handler.removeCallbacks(completeTask);
        handler.postDelayed(completeTask, current.sessionExpiredPeriod);
    }

    private synchronized void completeSession() {
        Session session = current;
        current = null;
        if (session != null && session.endTime != 0L && listener != null) {
            listener.onSessionComplete(session);
        }
    }
}
