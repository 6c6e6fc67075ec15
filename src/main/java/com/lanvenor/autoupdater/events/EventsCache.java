package com.lanvenor.autoupdater.events;

import android.content.Context;

import com.lanvenor.autoupdater.AutoUpdater;
import com.lanvenor.autoupdater.utils.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class should store icon build events for later use.
 */

public final class EventsCache {

    /**
     * Null input gives null. Every value, including nested objects and arrays, is stored as its
     * String.valueOf text. A key whose value cannot be read is logged and skipped.
     */
    public static HashMap<String, String> toHashMapSS(JSONObject o) {
        if (o == null) {
            return null;
        }
        // LinkedHashMap keeps the order that o.keys() returns.
        HashMap<String, String> result = new LinkedHashMap<>();
        Iterator<?> iter = o.keys();
        while (iter.hasNext()) {
            String k = String.valueOf(iter.next());
            try {
                result.put(k, String.valueOf(o.get(k)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Each key maps to a string map of its object value, or to null when the value is not a JSON
     * object.
     */
    public static HashMap<String, HashMap<String, String>> toHashMapSO(JSONObject o) {

        if (o == null)
            return null;

        HashMap<String, HashMap<String, String>> result = new LinkedHashMap<>();

        Iterator<?> iter = o.keys();

        while (iter.hasNext()) {
            String k = String.valueOf(iter.next());
            try {
                if (o.get(k) instanceof JSONObject) {
                    result.put(k, toHashMapSS(o.getJSONObject(k)));
                } else {
                    // Null marks an event without metadata. captureEvents then uses the
                    // one-argument capture.
                    result.put(k, null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Iterate through all previously saved events and pass them to client's listener for processing.
     * After all events were captured, clear the event's storage.
     * <p>
     * If {@code analyticsCallback} is null, the call is ignored.
     *
     * @param context used for getting access to internal shared preferences where all events saved.
     */
    public static void captureEvents(Context context, AutoUpdater.AnalyticsCallback analyticsCallback) {
        // Returning here leaves stored events in place, so a later call with a callback still
        // delivers them.
        if (analyticsCallback == null) {
            Logger.w("EventsCache", "analyticsCallback is not registered, ignored!");
            return;
        }
        JSONArray eventsArray = EventsCache.restoreEvents(context);
        Logger.d("EventsCache", "restored events(" + eventsArray.length() + "): " + eventsArray.toString());

        //noinspection ForLoopReplaceableByForEach
        for (int i = 0; i < eventsArray.length(); i++) {
            try {
                JSONObject currentEvent = eventsArray.getJSONObject(i);
                HashMap<String, HashMap<String, String>> newEvent = toHashMapSO(currentEvent);

                // Each top-level key of a stored record is reported as its own event.
                for (String key : newEvent.keySet()) {
                    HashMap<String, String> ev = newEvent.get(key);
                    if (ev == null) analyticsCallback.capture(context, key);
                    else analyticsCallback.capture(context, key, ev);
                }

            } catch (JSONException je) {
                // A malformed record is skipped, and the remaining records are still delivered.
                je.printStackTrace();
            }
        }

        // Clearing happens only after every record is passed on. If a callback throws an unchecked
        // exception, nothing is removed and the next call delivers all events again.
        IconEventsStore.removeIconEvents(context);

    }

    /**
     * @param context the caller context.
     * @return the events stored in internal storage as a <code>JSONArray</code>.
     */
    public static JSONArray restoreEvents(Context context) {
        String iconEventsJSON = IconEventsStore.getIconEvents(context);
        JSONArray iconEvents;
        try {
            // Missing or unparsable storage gives an empty array, never null, so callers can call
            // length() directly.
            iconEvents = iconEventsJSON == null ? new JSONArray() : new JSONArray(iconEventsJSON);
        } catch (JSONException e) {
            e.printStackTrace();
            iconEvents = new JSONArray();
        }
        return iconEvents;
    }

    /**
     * Append an event record to internal storage.
     *
     * @param context   the caller context.
     * @param eventKey  the key.
     * @param eventData the metadata related to this event.
     */
    public static void appendEvent(Context context, String eventKey, HashMap<String, String> eventData) {
        // Each append reads, extends and rewrites the whole stored array.
        JSONArray iconEvents = EventsCache.restoreEvents(context);

        EventRecord event = new EventRecord(eventKey, eventData);
        // JSONObject's bean constructor builds the stored keys from EventRecord's getters.
        iconEvents.put(new JSONObject(event));

        IconEventsStore.putIconEvents(context, iconEvents.toString());
    }

}
