package com.dt.idobox.global;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 盒子的配置项，存于SharedPreferences "idobox_config"
 */
public class GlobalConfigMgr {
	private static final String PREFS = "idobox_config";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static String getAdsSwitch(Context context) {
		return prefs(context).getString("ads_switch", "");
	}

	public static void setAdsSwitch(Context context, String value) {
		SharedPreferencesCompat.apply(prefs(context).edit().putString("ads_switch", value));
	}

	public static boolean getBoxCloseByMtk(Context context) {
		return prefs(context).getBoolean("box_close_by_mtk", false);
	}

	public static void setBoxCloseByMtk(Context context, boolean value) {
		SharedPreferencesCompat.apply(prefs(context).edit().putBoolean("box_close_by_mtk", value));
	}

	/** 市场延时截止时间(秒)，0为未记录 */
	public static long getMktDelayBox(Context context) {
		return prefs(context).getLong("mkt_delay_box", 0);
	}

	public static void setMktDelayBox(Context context, long value) {
		SharedPreferencesCompat.apply(prefs(context).edit().putLong("mkt_delay_box", value));
	}

	public static String getSettingIntentUri(Context context) {
		return prefs(context).getString("setting_intent_uri", "");
	}

	public static boolean getSettingSwitchForNTBox(Context context) {
		return prefs(context).getBoolean("setting_switch_nt_box", Constants.isSettingSwitchInNotifcationToolBox);
	}

	public static String getTab1TitleNameCN(Context context) {
		return prefs(context).getString("tab1_title_cn", Constants.TAB_chTitle);
	}

	public static String getTab1TitleNameEN(Context context) {
		return prefs(context).getString("tab1_title_en", Constants.TAB_enTitle);
	}

	public static void setTab1TitleNameCN(Context context, String value) {
		SharedPreferencesCompat.apply(prefs(context).edit().putString("tab1_title_cn", value));
	}

	public static void setTab1TitleNameEN(Context context, String value) {
		SharedPreferencesCompat.apply(prefs(context).edit().putString("tab1_title_en", value));
	}

	public static boolean getTab2Switch(Context context) {
		return prefs(context).getBoolean("tab2_switch", Constants.isShowTabSecond);
	}

	public static void setTab2Switch(Context context, boolean value) {
		SharedPreferencesCompat.apply(prefs(context).edit().putBoolean("tab2_switch", value));
	}

	public static void setAnalysisIntervalTime(Context context, long time) {
		SharedPreferencesCompat.apply(prefs(context).edit().putLong("analysis_interval_time", time));
	}

	public static void setIsRank(Context context, boolean value) {
		SharedPreferencesCompat.apply(prefs(context).edit().putBoolean("is_rank", value));
	}

	public static void setLastRankAlertTime(Context context, long time) {
		SharedPreferencesCompat.apply(prefs(context).edit().putLong("last_rank_alert_time", time));
	}

	/** 盒子有新内容(入口显示提示) */
	public static void changeToolBox(Context context, boolean hasNew) {
		SharedPreferencesCompat.apply(prefs(context).edit().putBoolean("toolbox_new", hasNew));
	}

	/** 用户已看过盒子的新内容 */
	public static void clickToolBox(Context context) {
		changeToolBox(context, false);
	}
}
