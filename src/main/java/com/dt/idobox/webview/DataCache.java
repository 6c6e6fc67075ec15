/*
 * Static accessors over one private SharedPreferences file, "ibox_webview_sp". It holds three
 * values: the icon click count, whether the desktop icon was created, and the last mark time.
 * Writes build an editor and pass it to SharedPreferencesCompat.apply. Reads fall back to 0, false
 * and 0 when a key was never written.
 */
package com.dt.idobox.webview;

import android.content.Context;

import com.dt.idobox.global.SharedPreferencesCompat;

/**
 * SharedPreferences 缓存
 * <p>
 * 存储少量的配置等数据
 */
public class DataCache {

    private static final String SP_CLICK_ICON_TIMES = "sp_click_icon_time";

    private static final String PREFS_FILE = "ibox_webview_sp";

    private static final String SP_IS_CREATED_ICON = "sp_is_created_icon";

    private static final String SP_LAST_MARK_TIME = "sp_last_mark_time";

    /**
     * 记录点击icon图标次数
     *
     * @param times 次数
     */
    public static void setClickIconTimes(Context context, int times) {
        SharedPreferencesCompat.apply(context
            .getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)
            .edit()
            .putInt(SP_CLICK_ICON_TIMES, times));
    }

    /**
     * 上次点击图标次数
     */
    public static int getLastClickIconTimes(Context context) {
        // Returns 0 on first use, so WebViewPort's counting starts from zero.
        return context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)
            .getInt(SP_CLICK_ICON_TIMES, 0);
    }

    /**
     * 记录是否创建了桌面图标
     *
     * @param isCreate true:创建了 false：没创建
     */
    public static void setIsCreatedIcon(Context context, boolean isCreate) {
        SharedPreferencesCompat.apply(context
            .getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(SP_IS_CREATED_ICON, isCreate));
    }

    /**
     * 是否创建了桌面图标
     */
    public static boolean getIsCreatedIcon(Context context) {
        // Defaults to false, so a fresh install counts as having no icon.
        return context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)
            .getBoolean(SP_IS_CREATED_ICON, false);
    }

    /**
     * 设置最后一次打点时间
     */
    public static void setLastMarkTime(Context context) {
        SharedPreferencesCompat.apply(context
            .getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)
            .edit()
            .putLong(SP_LAST_MARK_TIME, System.currentTimeMillis() / 1000));
    }

    /**
     * 最后一次打点时间
     */
    public static long getLastMarkTime(Context context) {
        return context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)
            .getLong(SP_LAST_MARK_TIME, 0);
    }

}
