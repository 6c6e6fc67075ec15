package com.lanvenor.analyticsone.payloads;

import android.app.Activity;

/**
 * Session start or end tied to an activity. Every integration treats any state except resume as a
 * pause.
 */
public final class SessionPayload extends BasePayload{

    public enum SessionState{
        resume,
        pause
    }

    /**
     * Constructs a new {@link SessionPayload}.
     * @param activity a activity of this screen
     * @param state page resume or pause
     */
    public SessionPayload(Activity activity, SessionState state) {
        super(Type.session);
        put("activity", activity);
        put("state", state);
    }

    public final Activity activity(){
        return (Activity) get("activity");
    }

    public final SessionState state(){
        return (SessionState) get("state");
    }

    @Override public final String toString(){
        return "SessionPayload{\"" + state() + "}";
    }

}
