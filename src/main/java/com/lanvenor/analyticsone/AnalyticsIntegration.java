package com.lanvenor.analyticsone;

import android.app.Activity;
import android.os.Bundle;

import com.lanvenor.analyticsone.payloads.EventPayload;
import com.lanvenor.analyticsone.payloads.IdentifyPayload;
import com.lanvenor.analyticsone.payloads.ScreenPayload;
import com.lanvenor.analyticsone.payloads.SessionPayload;

/**
 * Base of one analytics backend. Every callback does nothing unless the backend overrides it; T is
 * the backend's own instance, handed to ready listeners.
 */
public abstract class AnalyticsIntegration<T> {

    public abstract void initialize(AnalyticsOne analyticsOne);

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    public void onActivityStarted(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onActivityDestroyed(Activity activity) {
    }

    public void identify(IdentifyPayload identifyPayload) {
    }

    public void event(EventPayload eventPayload) {
    }

    public void screen(ScreenPayload screenPayload) {
    }

    public void session(SessionPayload sessionPayload) {
    }

    public void flush() {
    }

    public void reset() {
    }

    public T getUnderlyingInstance() {
        return null;
    }

    /**
     * Bits of the events this backend takes (see EventPayload's "mask").
     */
    public abstract int mask();

    public abstract String key();
}
