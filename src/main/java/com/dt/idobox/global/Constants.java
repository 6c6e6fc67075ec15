package com.dt.idobox.global;

import android.os.Environment;

/**
 * 盒子的全局配置
 */
public class Constants {
	/** 盒子服务端，以"/"结尾 */
	public static String SERVER = "http://box.example:3002/";
	/** 友盟渠道号，启动时从manifest读取 */
	public static String UMENGCHANNEL = "";

	public static String IBOXDIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/iDOBox/";
	public static String ICONDIR = IBOXDIR + "icon/";
	public static String DOWNDIR = IBOXDIR + "download/";
	public static String DATADIR = IBOXDIR + "data/";

	public static final String serial_setting_order_replace_downapp_config = "setting_order_replace_downapp_config";

	/** 第一个栏目的标题 */
	public static String TAB_chTitle = "推荐应用";
	public static String TAB_enTitle = "Apps";
	public static String TAB_subEnTitle = "";

	/** true: 列表来自百度应用广告(IBDListActivity)，false: 盒子服务端(IListActivity) */
	public static boolean IS_BD_ADVERT_APPINFO = false;
	public static boolean isSettingSwitchInNotifcationToolBox = true;
	public static boolean isShowTabSecond = true;
	public static boolean isShowUserProject = true;
	public static boolean isShowFbBtn = true;
	public static boolean isGPVersion = false;
	public static boolean isHaveNotification = true;
	public static boolean isHaveWeekDayNotifi = true;
	public static boolean DEBUG = false;

	/** 盒子版本 */
	public static int BoxVCode = 1;
	public static int SCREEN_WIDTH = 720;
	/** 1: 周历通知显示的位置 */
	public static int POSTION = 1;
	/** dm排序 */
	public static int dmSort = 0;
}
