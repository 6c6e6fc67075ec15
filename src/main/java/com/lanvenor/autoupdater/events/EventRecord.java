package com.lanvenor.autoupdater.events;

import java.util.HashMap;

/**
 * One stored event: {key: data}, data null for an event without metadata. A Map, so
 * new JSONObject(record) gives the stored form.
 */
@SuppressWarnings("serial")
final class EventRecord extends HashMap<String, Object> {
    EventRecord(String key, HashMap<String, String> data) {
        put(key, data);
    }
}
