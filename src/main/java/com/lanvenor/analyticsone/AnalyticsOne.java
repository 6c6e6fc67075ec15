package com.lanvenor.analyticsone;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lanvenor.analyticsone.payloads.BasePayload;
import com.lanvenor.analyticsone.payloads.EventPayload;
import com.lanvenor.analyticsone.payloads.ScreenPayload;
import com.lanvenor.analyticsone.payloads.SessionPayload;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One facade over every bundled analytics integration. Each call becomes a payload that is posted to
 * the IntegrationManager's handler thread, which turns it into an action for the integrations.
 * Created lazily by the first getInstance, one per process.
 */
public class AnalyticsOne {

    public enum LogLevel {
        NONE,
        INFO,
        VERBOSE;

        public boolean log() {
            return this != NONE;
        }
    }

    public interface ReadyListener {
        void onReady(Object instance);
    }

    private static volatile AnalyticsOne singleton;

    private final Application application;

    private final LogLevel logLevel;

    private final IntegrationManager integrationManager;

    private AnalyticsOne(Application application, LogLevel logLevel) {
        this.application = application;
        this.logLevel = logLevel;
        this.integrationManager = IntegrationManager.create2(this);
    }

    public static AnalyticsOne getInstance(Context context) {
        if (singleton == null) {
            synchronized (AnalyticsOne.class) {
                if (singleton == null) {
                    singleton = new AnalyticsOne((Application) context.getApplicationContext(), LogLevel.NONE);
                }
            }
        }
        return singleton;
    }

    public Application getApplication() {
        return application;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public void capture(String event) {
        enqueue(new EventPayload(event));
    }

    /**
     * mask selects the integrations by their bits: Dot 1, Umeng 2, Google 4.
     */
    public void capture(String event, int mask) {
        enqueue(new EventPayload(event, mask));
    }

    /**
     * prior picks the priority log of the Dot integration; it travels as text under "prior".
     */
    public void capture(String event, int mask, int prior) {
        HashMap<String, String> properties = new HashMap<>();
        properties.put("prior", String.valueOf(prior));
        enqueue(new EventPayload(event, properties, mask));
    }

    public void capture(String event, Map<String, String> properties) {
        enqueue(new EventPayload(event, properties));
    }

    public void capture(String event, JSONObject json) {
        enqueue(new EventPayload(event, json));
    }

    public void pageResume(Activity activity, String pageName) {
        enqueue(new ScreenPayload(activity, pageName, ScreenPayload.ScreenState.resume));
    }

    public void pagePause(Activity activity, String pageName) {
        enqueue(new ScreenPayload(activity, pageName, ScreenPayload.ScreenState.pause));
    }

    public void sessionResume(Activity activity) {
        enqueue(new SessionPayload(activity, SessionPayload.SessionState.resume));
    }

    public void sessionPause(Activity activity) {
        enqueue(new SessionPayload(activity, SessionPayload.SessionState.pause));
    }

    public void showToast(final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(application, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void enqueue(BasePayload payload) {
        integrationManager.handler.sendMessage(integrationManager.handler
                .obtainMessage(IntegrationManager.IntegrationHandler.ENQUEUE_ACTION, payload));
    }
}
