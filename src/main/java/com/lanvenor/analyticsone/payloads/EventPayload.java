/*
 * Builds an event payload holding the event name, either a string properties map or a JSON object,
 * and a target mask. The integrations read these through the typed accessors.
 */
package com.lanvenor.analyticsone.payloads;

import java.util.Map;

import org.json.JSONObject;

public final class EventPayload extends BasePayload{

    public EventPayload(String event) {
        super(Type.event);
        put("event", event);
        put("properties", null);
        // Without an explicit mask, 7 is stored; it sets bits 1, 2 and 4, the mask() values of the
        // Dot, Umeng and Google integrations.
        put("mask", 7);
    }

    public EventPayload(String event, int mask) {
        super(Type.event);
        put("event", event);
        put("properties", null);
        put("mask", mask);
    }

    public EventPayload(String event, Map<String, String> properties) {
        super(Type.event);
        put("event", event);
        put("properties", properties);
        put("mask", 7);
    }

    public EventPayload(String event, Map<String, String> properties, int mask) {
        super(Type.event);
        put("event", event);
        put("properties", properties);
        put("mask", mask);
    }

    public EventPayload(String event, JSONObject json) {
        super(Type.event);
        put("event", event);
        // The JSON constructors store no "properties" key, so properties() returns null and the
        // integrations fall back to the JSON object.
        put("json", json);
        put("mask", 7);
    }

    public EventPayload(String event, JSONObject json, int mask) {
        super(Type.event);
        put("event", event);
        put("json", json);
        put("mask", mask);
    }

    public final String eventId(){
        // String.valueOf turns a null event name into the string "null".
        return String.valueOf(get("event"));
    }

    @SuppressWarnings("unchecked")
    public final Map<String, String> properties(){
        return (Map<String, String>) get("properties");
    }

    public final JSONObject jsonObject(){
        return (JSONObject) get("json");
    }

    @Override
    public final String toString(){
        return "EventPayload{\"" + eventId() + "}";
    }

}
