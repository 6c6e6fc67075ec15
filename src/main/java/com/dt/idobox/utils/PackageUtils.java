package com.dt.idobox.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.dt.idobox.global.Constants;
import com.dt.idobox.global.IUtils;
import com.dt.idobox.glitter.GlitterInfo;
import com.lanvenor.autoupdater.utils.AppUtils;

import java.io.File;

public class PackageUtils {

	public static boolean isAppInstalled(Context context, String pkg) {
		return AppUtils.isAppInstalled(context, pkg);
	}

	public static int getVersionCode(Context context) {
		return AppUtils.getVersionCode(context);
	}

	public static String getVersionName(Context context, String pkg) {
		try {
			return context.getPackageManager().getPackageInfo(pkg, 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static void installAppAndRunAfterInstall(Context context, String path) {
		installAppAndRunAfterInstall(context, path, -1);
	}

	/**
	 * @param from 下载来源(DLFromOrigin的值)，-1为未知
	 */
	public static void installAppAndRunAfterInstall(Context context, String path, int from) {
		LogHelper.d("PackageUtils", "install " + path + " from " + from);
		installApp(context, path);
	}

	public static void installApp(Context context, String path) {
		AppUtils.installApp(context, path);
	}

	/**
	 * 下载的apk能否解析
	 */
	public static boolean checkApkValidity(Context context, String path) {
		try {
			PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
			return info != null;
		} catch (Exception e) {
			return false;
		}
	}

	public static void startupApp(Context context, String pkg) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
		if (intent != null) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * @return 0 文件不存在，1 文件不是有效apk(delete时删除)，2 有效
	 */
	public static int isApkFileOK(String path, String name, boolean delete) {
		File file = new File(path, name);
		if (!file.exists()) {
			file = new File(path);
		}
		if (!file.exists() || file.length() == 0) {
			return 0;
		}
		try {
			new java.util.zip.ZipFile(file).close();
			return 2;
		} catch (Exception e) {
			if (delete)
				file.delete();
			return 1;
		}
	}

	/**
	 * 已下载到DOWNDIR的该应用安装包
	 */
	public static GlitterInfo getEntity(Context context, String pkg) {
		GlitterInfo info = new GlitterInfo();
		info.packageName = pkg;
		String prefix = IUtils.getMD5Name(pkg);
		File[] files = new File(Constants.DOWNDIR).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.getName().startsWith(prefix)) {
					info.cachepath = file.getAbsolutePath();
					break;
				}
			}
		}
		return info;
	}

	public static boolean deletedFile(Context context, String path) {
		if (path == null)
			return false;
		return new File(path).delete();
	}
}
