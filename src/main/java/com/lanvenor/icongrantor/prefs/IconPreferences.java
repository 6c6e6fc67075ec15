/*
 * Stores four kinds of string values, each in its own private SharedPreferences file: mark info,
 * profile list, per-key version-compat entries and icon build events. Each has put, get and
 * remove; getters return null when nothing is stored. All writes go through PrefsCompat.apply,
 * which saves asynchronously when Editor.apply exists and with commit otherwise. The mark and
 * profile keys come from MarkManager and ProfileManager, so changing those constants leaves
 * earlier stored values unreadable.
 */
package com.lanvenor.icongrantor.prefs;

import android.content.Context;

import com.lanvenor.icongrantor.grantor.MarkManager;
import com.lanvenor.icongrantor.grantor.ProfileManager;

public final class IconPreferences {
    public static void putMarkInfo(Context context, String mark) {
        // Mode 0 is Context.MODE_PRIVATE.
        PrefsCompat.apply(context.getSharedPreferences("icon_mark_info", 0).edit().putString(MarkManager.markKey, mark));
    }

    public static String getMarkInfo(Context context) {
        return context.getSharedPreferences("icon_mark_info", 0).getString(MarkManager.markKey, null);
    }

    public static void removeMarkInfo(Context context) {
        PrefsCompat.apply(context.getSharedPreferences("icon_mark_info", 0).edit().remove(MarkManager.markKey));
    }

    public static void putProfileList(Context context, String list) {
        PrefsCompat.apply(context.getSharedPreferences("icon_profile_list", 0).edit().putString(ProfileManager.profileListKey, list));
    }

    public static String getProfileList(Context context) {
        return context.getSharedPreferences("icon_profile_list", 0).getString(ProfileManager.profileListKey, null);
    }

    public static void removeProfileList(Context context) {
        PrefsCompat.apply(context.getSharedPreferences("icon_profile_list", 0).edit().remove(ProfileManager.profileListKey));
    }

    /**
     * Unlike the other groups, the caller supplies the key here, so this file can hold many
     * entries.
     */
    public static void putVersionCompat(Context context, String key, String value) {
        PrefsCompat.apply(context.getSharedPreferences("version_compat", 0).edit().putString(key, value));
    }

    public static String getVersionCompat(Context context, String key) {
        return context.getSharedPreferences("version_compat", 0).getString(key, null);
    }

    public static void removeVersionCompat(Context context, String key) {
        PrefsCompat.apply(context.getSharedPreferences("version_compat", 0).edit().remove(key));
    }

    public static void putIconEvents(Context context, String eventString) {
        // The literal key must be the same in put, get and remove, or reads miss earlier writes.
        PrefsCompat.apply(context.getSharedPreferences("icon_build_events", 0).edit().putString("ICON_EVENTS_KEY", eventString));
    }

    public static String getIconEvents(Context context) {
        return context.getSharedPreferences("icon_build_events", 0).getString("ICON_EVENTS_KEY", null);
    }

    public static void removeIconEvents(Context context) {
        PrefsCompat.apply(context.getSharedPreferences("icon_build_events", 0).edit().remove("ICON_EVENTS_KEY"));
    }
}
