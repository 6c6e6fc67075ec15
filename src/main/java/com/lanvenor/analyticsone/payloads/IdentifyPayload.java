/*
 * Holds one "appId" value, which the Google integration passes to its tracker.
 */
package com.lanvenor.analyticsone.payloads;

public final class IdentifyPayload extends BasePayload {

    /**
     * Constructs a new {@link IdentifyPayload}.
     */
    public IdentifyPayload(String appId) {
        super(Type.identify);
        put("appId", appId);
    }

    public final String appId(){
        // String.valueOf turns a null appId into "null".
        return String.valueOf(get("appId"));
    }

    @Override public final String toString(){
        return "IdentifyPayload{\"userId=\"" + appId() + "}";
    }

}
