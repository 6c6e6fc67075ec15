package com.lanvenor.analyticsone.payloads;

import android.app.Activity;

/**
 * Activity screen model, holding the activity, its page name and its state.
 */
public final class ScreenPayload extends BasePayload {

    public enum ScreenState{
        resume,
        pause
    }

    /**
     * Constructs a new {@link ScreenPayload}.
     * @param activity a activity of this screen
     * @param pageName page name of this screen, can be null or empty
     * @param state page resume or pause
     */
    public ScreenPayload(Activity activity, String pageName, ScreenState state) {
        // The keys are fixed, and a null activity, name or state is stored as null.
        super(Type.screen);
        put("activity", activity);
        put("pagename", pageName);
        put("state", state);
    }

    public final Activity activity(){
        return (Activity) get("activity");
    }

    public final String pagename(){
        return String.valueOf(get("pagename"));
    }

    public final ScreenState state(){
        return (ScreenState) get("state");
    }

    @Override public final String toString(){
        // Only the page name appears in the text form.
        return "ScreenPayload{\"" + pagename() + "}";
    }
}
