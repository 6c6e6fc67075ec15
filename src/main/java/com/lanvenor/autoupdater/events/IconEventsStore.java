package com.lanvenor.autoupdater.events;

import android.content.Context;

/**
 * This class is responsible for storing all the iconPack build events.
 */

public final class IconEventsStore {

    /**
     * Store icon build events in the internal storage.
     *
     * @param context Current context.
     * @param events  the events to store.
     */
    public static void putIconEvents(Context context, String events) {
        // All events live in one JSON string under a single key, and each write replaces the whole
        // string.
        PrefsCompat.apply(
                context
                        .getSharedPreferences("icon_build_events", Context.MODE_PRIVATE)
                        .edit()
                        .putString("ICON_EVENTS_KEY", events));
    }

    /**
     * @param context Current context.
     * @return the events recovered from internal storage or null if no events found.
     */
    public static String getIconEvents(Context context) {
        // Returns null, not an empty string, when nothing is stored. restoreEvents turns that into
        // an empty array.
        return context
                .getSharedPreferences("icon_build_events", Context.MODE_PRIVATE)
                .getString("ICON_EVENTS_KEY", null);
    }

    /**
     * Remove all stored events.
     *
     * @param context The context to perform operation on.
     */
    public static void removeIconEvents(Context context) {
        // After removal, getIconEvents returns null again until the next append.
        PrefsCompat.apply(
                context
                        .getSharedPreferences("icon_build_events", Context.MODE_PRIVATE)
                        .edit()
                        .remove("ICON_EVENTS_KEY"));
    }

}
