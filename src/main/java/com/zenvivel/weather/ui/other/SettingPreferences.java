/*
 * Holds the app's user settings in a private SharedPreferences file. There is a single
 * process-wide instance. Each setter opens an editor, puts one value and saves it through
 * EditorCompat. Each getter reads one key with a built-in default, so callers always get a usable
 * value even before anything has been saved. isFirstLaunch also writes as it reads: it returns
 * true once and then flips its stored flag.
 */
package com.zenvivel.weather.ui.other;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.support.v4.content.SharedPreferencesCompat;

public final class SettingPreferences {

    /**
     * Lazily created and then reused for the life of the process.
     */
    private static SettingPreferences instance;

    /**
     * Synchronized so two threads calling at once cannot create two instances. Only the
     * application context is kept, so the Activity passed in is not retained.
     */
    public static synchronized SettingPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new SettingPreferences(context.getApplicationContext().getSharedPreferences("SettingConfig", Context.MODE_PRIVATE));
        }
        return instance;
    }

    private SharedPreferences preferences;

    /**
     * Saves through apply where the platform supports it and falls back to commit otherwise, so
     * setters return without waiting for disk.
     */
    private SharedPreferencesCompat.EditorCompat prefsApplier = SharedPreferencesCompat.EditorCompat.getInstance();

    private SettingPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Key names inside the SettingConfig file. Renaming one makes previously saved values
     * unreachable, and the getter then returns its default.
     */
    final static String KEY_TIME_INTERVAL = "KEY_TIME_INTERVAL";
    final static String KEY_ONLY_WIFI_UPDATE = "KEY_ONLY_WIFI_UPDATE";
    final static String KEY_NOTIFICATION_TYPE = "KEY_NOTIFICATION_TYPE";
    final static String KEY_TEMPERATURE_UNIT_TYPE = "KEY_TEMPERATURE_UNIT_TYPE";
    final static String KEY_CLOCK_APP_PACKAGE_NAME = "KEY_CLOCK_APP_PACKAGE_NAME";
    final static String KEY_CALENDAR_APP_PACKAGE_NAME = "KEY_CALENDAR_APP_PACKAGE_NAME";
    final static String KEY_TARGET_CALENDAR_ON = "KEY_TARGET_CALENDAR_ON";
    final static String KEY_TARGET_CLOCK_ON = "KEY_TARGET_CLOCK_ON";
    final static String KEY_DOWNLOADED_CLOCK_APK_LAST_UPDATE_TIME
            = "KEY_DOWNLOADED_CLOCK_APK_LAST_UPDATE_TIME";
    final static String KEY_FIRST_LAUNCH = "KEY_FIRST_LAUNCH";

    ///////////////////////////////////////////////////////////////////////////
    //         setter getter
    ///////////////////////////////////////////////////////////////////////////

    public final void setUpdateInterval(int updateInterval) {
        Editor editor = preferences.edit();
        editor.putInt(KEY_TIME_INTERVAL, updateInterval);
        prefsApplier.apply(editor);
    }

    public final int getUpdateInterval() {
        // The default of 3 hours matches the first entry of the interval options in
        // SettingActivity. -1 is stored for manual updates.
        return preferences.getInt(KEY_TIME_INTERVAL, 3);
    }

    public final void setOnlyWifiUpdate(boolean onlyWifiUpdate) {
        Editor editor = preferences.edit();
        editor.putBoolean(KEY_ONLY_WIFI_UPDATE, onlyWifiUpdate);
        prefsApplier.apply(editor);
    }

    public final boolean isOnlyWIfiUpdate() {
        return preferences.getBoolean(KEY_ONLY_WIFI_UPDATE, false);
    }

    public final void setNotificationType(int type) {
        Editor editor = preferences.edit();
        editor.putInt(KEY_NOTIFICATION_TYPE, type);
        prefsApplier.apply(editor);
    }

    public final int getNotificationType() {
        // The value is used as an index into the notification type label array. The default of 1
        // selects the second label.
        return preferences.getInt(KEY_NOTIFICATION_TYPE, 1);
    }

    public final void setTemperatureUnitType(int type) {
        Editor editor = preferences.edit();
        editor.putInt(KEY_TEMPERATURE_UNIT_TYPE, type);
        prefsApplier.apply(editor);
    }

    public final int getTemperatureUnitType() {
        // The value is used as an index into the temperature unit label array. The default of 0
        // selects the first label.
        return preferences.getInt(KEY_TEMPERATURE_UNIT_TYPE, 0);
    }

    public final String getClockAppPackageName() {
        // Falls back to a fixed default package, so the result is non-null unless a null was
        // explicitly stored.
        return preferences.getString(KEY_CLOCK_APP_PACKAGE_NAME, "com.android.deskclock");
    }

    public final void setClockAppPackageName(String packageName) {
        final Editor editor = preferences.edit();
        editor.putString(KEY_CLOCK_APP_PACKAGE_NAME, packageName);
        prefsApplier.apply(editor);
    }

    public final String getCalendarAppPackageName() {
        return preferences.getString(KEY_CALENDAR_APP_PACKAGE_NAME, "com.android.calendar");
    }

    public final void setCalendarAppPackageName(String packageName) {
        final Editor editor = preferences.edit();
        editor.putString(KEY_CALENDAR_APP_PACKAGE_NAME, packageName);
        prefsApplier.apply(editor);
    }

    public final boolean isTargetCalendarOn() {
        // Both target switches default to on, so a fresh install shows the resolved app label
        // instead of the disabled text.
        return preferences.getBoolean(KEY_TARGET_CALENDAR_ON, true);
    }

    public final void setTargetCalendarOn(boolean on) {
        Editor editor = preferences.edit();
        editor.putBoolean(KEY_TARGET_CALENDAR_ON, on);
        prefsApplier.apply(editor);
    }

    public final boolean isTargetClockOn() {
        return preferences.getBoolean(KEY_TARGET_CLOCK_ON, true);
    }

    public final void setTargetClockOn(boolean on) {
        Editor editor = preferences.edit();
        editor.putBoolean(KEY_TARGET_CLOCK_ON, on);
        prefsApplier.apply(editor);
    }

    ///////////////////////////////////////////////////////////////////////////
    //       KEY_DOWNLOADED_CLOCK_APK_LAST_UPDATE_TIME
    ///////////////////////////////////////////////////////////////////////////


    public final void setDownloadedClockApkLastUpdateTime(long time) {
        Editor editor = preferences.edit();
        editor.putLong(KEY_DOWNLOADED_CLOCK_APK_LAST_UPDATE_TIME, time);
        prefsApplier.apply(editor);
    }

    public final long getDownloadedClockApkLoastUpdateTime() {
        // The default of -1 means no time is recorded. The age check in
        // TargetClockSetDialogFragment then gets currentTimeMillis + 1, which exceeds any cache
        // window, so a fresh download is made.
        return preferences.getLong(KEY_DOWNLOADED_CLOCK_APK_LAST_UPDATE_TIME, -1);
    }
    /**
     * 是否第一次启动
     */
    public final boolean isFirstLaunch() {
        // Reading the flag also clears it, so only the first call ever returns true, and a second
        // check in the same launch sees false. Callers should call this once and keep the result.
        if(preferences.getBoolean(KEY_FIRST_LAUNCH, true)) {
            Editor editor = preferences.edit();
            editor.putBoolean(KEY_FIRST_LAUNCH, false);
            prefsApplier.apply(editor);
            return true;
        } else {
            return false;
        }
    }
}
