package com.dt.idobox.global;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.dt.idobox.bean.APP;
import com.dt.idobox.bean.ToolBoxVO;
import com.dt.idobox.utils.NetworkUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zenvivel.commons.hash.DigestUtil;

import java.io.File;
import java.util.List;

public class IUtils {

	public static void initScreenSize(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		Constants.SCREEN_WIDTH = dm.widthPixels;
	}

	/**
	 * 盒子的目录随当前存储位置设置
	 */
	public static void initBoxServerUrlVersion(Context context) {
		initDIR(context);
	}

	public static void initDIR(Context context) {
		Constants.IBOXDIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/iDOBox/";
		Constants.ICONDIR = Constants.IBOXDIR + "icon/";
		Constants.DOWNDIR = Constants.IBOXDIR + "download/";
		Constants.DATADIR = Constants.IBOXDIR + "data/";
		new File(Constants.ICONDIR).mkdirs();
		new File(Constants.DOWNDIR).mkdirs();
		new File(Constants.DATADIR).mkdirs();
	}

	public static void initImageLoaderConfig(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	/**
	 * 已安装且服务端版本号更高
	 */
	public static boolean isNewUpdate(Context context, String pkg, String vc) {
		try {
			int installed = context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
			return Integer.parseInt(vc) > installed;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 删除下载目录中缓存的安装包
	 */
	public static void clearCacheDownloadAPK() {
		File[] files = new File(Constants.DOWNDIR).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.getName().endsWith(".apk")) {
					file.delete();
				}
			}
		}
	}

	public static Intent getLaunchIntent(Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return intent != null ? intent : new Intent();
	}

	public static String getMD5Name(String str) {
		return DigestUtil.getStringMD5(str);
	}

	public static String getMD5APKName(String pkg, String vc) {
		return getMD5Name(pkg) + vc + ".apk";
	}

	public static boolean isTopActivity(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
				&& context.getPackageName().equals(tasks.get(0).topActivity.getPackageName());
	}

	public static boolean isALLConnect(Context context) {
		return NetworkUtils.isNetworkAvaialble(context);
	}

	public static boolean isGPRS(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/**
	 * 通知栏配置的APP转成列表项，用于替换下载后的安装监听
	 */
	public static ToolBoxVO syncAppConfigArrayANDToolSearch(APP app) {
		ToolBoxVO vo = new ToolBoxVO();
		vo.packageName = app.packageName;
		vo.name = app.name;
		vo.icon = app.icon;
		vo.versionCode = app.versionCode;
		vo.code = app.code;
		ToolBoxVO.extInfo3 extInfo3 = new ToolBoxVO.extInfo3();
		extInfo3.marketPackage = app.marketPackage;
		if (app.download != null) {
			vo.downloadUrl = app.download.url;
			vo.downloadAuto = app.download.auto;
			extInfo3.downloadDoneAlert = app.download.doneAlert ? 1 : 0;
		}
		vo.extInfo3 = extInfo3;
		if (app.detail != null) {
			vo.detailOpen = app.detail.open;
			vo.detailUrl = app.detail.url;
		}
		return vo;
	}
}
