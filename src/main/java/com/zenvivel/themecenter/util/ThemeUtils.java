/*
 * Static helpers for the theme center: locating downloaded theme files, listing downloaded and
 * installed theme package names, reporting device details, parsing XML into beans with XStream,
 * and unpacking theme archives with ZipIO. getInitJson joins getTheme, getUsedTheme, screen,
 * locale, market and version data into one JSON string. extreSingleThemeNameList extracts just an
 * archive's descriptor and preview into the name-list directory, and preloadThemeNameLists keeps
 * that directory in step with the base directory incrementally. extreThemeDataForApply replaces
 * the theme directory with the full contents of one archive.
 */
package com.zenvivel.themecenter.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanvenor.zipio.ZipIO;
import com.zenvivel.commons.config.StoragePaths;
import com.zenvivel.commons.bitmap.AppEnvironment;
import com.zenvivel.commons.bitmap.FileUtils;
import com.zenvivel.commons.bitmap.ScreenUtils;
import com.zenvivel.commons.theme.ThemeFiles;
import com.zenvivel.themecenter.storage.ThemePaths;
import com.zenvivel.weather.App;
import com.zenvivel.weather.theme_widget.ThemeConfigStore;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class ThemeUtils extends ThemeFiles{
	// 主题单个下载路径
	public static String getThemeDLPath(String packageName) {
		return StoragePaths.downloadPath + packageName + ".apk";
	}

	/**
	 * Returns the file in the base directory whose name without its suffix is the package name. If
	 * baseDir is unset, initPath is called first.
	 */
	public static String getThemeApkPath(String packageName) {
		if (com.zenvivel.commons.theme.ThemePaths.baseDir == null) {
			StoragePaths.initPath();
		}
		File file = new File(com.zenvivel.commons.theme.ThemePaths.baseDir);
		if (file.exists() && file.isDirectory()) {
			for (File apk : file.listFiles()) {
				// lastIndexOf greater than zero skips names with no dot or only a leading dot;
				// e.g. "com.a.b.apk" matches packageName "com.a.b".
				if (apk.getName().lastIndexOf(".") > 0 && apk.getName().substring(0, apk.getName().lastIndexOf(".")).equals(packageName)) {
					return apk.toString();
				}
			}
		}
		return null;
	}

	// 获取本地已下载apk主题名称
	public static ArrayList<String> getDlThemeName(Context context) {
		ArrayList<String> mThemes = new ArrayList<String>();
		// Unlike getThemeApkPath, an unset baseDir is filled in directly as rootPath plus
		// "themeZip/" instead of calling initPath.
		if (com.zenvivel.commons.theme.ThemePaths.baseDir == null) {
			com.zenvivel.commons.theme.ThemePaths.baseDir = StoragePaths.rootPath
					+ File.separator + "themeZip/";
		}
		File file = new File(com.zenvivel.commons.theme.ThemePaths.baseDir);
		if (!file.exists()) {
			return new ArrayList<String>();
		} else {
			for (File f : file.listFiles()) {
				if (!f.isDirectory()
						&& (f.getName().contains(".iDoZ") || f.getName()
								.contains(".iDoD"))) {
					// The name is cut at its last dot, so "com.x.iDoZ" yields "com.x".
					mThemes.add(f.getName().substring(0,
							f.getName().lastIndexOf(".")));
				}
			}
		}
		return mThemes;
	}

	//获取所有已经下载和已安装的主题package名字
	public static JSONArray getTheme(Context context) {
		// Downloaded names come first, then installed theme packages; the list is turned into a
		// fastjson JSONArray by serialising and reparsing, and an empty list leaves the array
		// empty.
		JSONArray jsonArray = new JSONArray();
		List<String> strs = getDlThemeName(context);
		// 获取手机安装好的应用程序数据
		List<ApplicationInfo> infos = context.getPackageManager()
				.getInstalledApplications(0);
		for (ApplicationInfo info : infos) {
			String packName = info.packageName;
			// 如果以com.zenvivel.weather.theme开头,则本地主题
			if (packName.startsWith("com.zenvivel.weather.theme")) {
				strs.add(packName);
			}
		}
		if (!strs.isEmpty()) {
			jsonArray = JSON.parseArray(JSON.toJSONString(strs));
		}
		return jsonArray;
	}

	// 获取屏幕分辨率
	public static String getScreenSize(Context context) {
		DisplayMetrics metric = context.getResources().getDisplayMetrics();
		int width = metric.widthPixels; // 屏幕宽度（像素）
		// Buckets by pixel width: 540 gives "720p", 800 gives "1080p", 480 gives "480p".
		if (width <= 500) {
			return "480p";
		} else if (width <= 740) {
			return "720p";
		}
		return "1080p";
	}

	// 获取系统语言信息
	public static String getLanguageInfo() {
		return AppEnvironment.getApplicationContext().getResources()
				.getConfiguration().locale.toString();
	}

	// 获取配置文件使用的主题
	public static String getUsedTheme() {
		ThemeConfigStore store = ThemeConfigStore.getInstance(App.getInstance ( ));
		return store.getCurrentThemePackageName();
	}

	public static String getVersion() {
		return "china";
	}

	public static int versionCode(){
		return com.dt.idobox.utils.PackageUtils.getVersionCode(App.getInstance ( ));
	}

	public static String getInitJson(Context context) {
		JSONObject initJSON = new JSONObject();

		JSONArray json = getTheme(context);
		initJSON.put("packageNames", json);
		initJSON.put("usedTheme", getUsedTheme());
		initJSON.put("screenSize", getScreenSize(context));
		initJSON.put("deviceLang", getLanguageInfo());
		initJSON.put("market", getVersion());
		initJSON.put("versionCode", versionCode());
		initJSON.put("screenDP", String.valueOf(ScreenUtils.pxToDip(ScreenUtils.getScreenWidthPixels())));
		// The JSON is also printed to standard output before being returned.
		System.out.println(initJSON.toJSONString());
		return initJSON.toJSONString();
	}

	/**
	 * Parses the object and then writes it back out as XML into os; neither stream is closed here.
	 */
	public static <T> T xmlToBean(final InputStream inputStream,
								  final Class<T> clazz, final OutputStream os) {
		T object = null;
		XStream thisStream = createXStream(clazz);
		object = (T) thisStream.fromXML(inputStream);
		thisStream.toXML(object, os);
		return object;
	}

	public static <T> T xmlToBean(File file, final Class<T> clazz)
			throws FileNotFoundException {
		long start = System.currentTimeMillis();
		XStream thisStream = createXStream(clazz);
		// The stream is closed in finally even when parsing throws; FileNotFoundException reaches
		// the caller.
		FileInputStream fis = new FileInputStream(file);
		try {
			final T t = (T) thisStream
					.fromXML(fis);
			return t;
		} finally {
			try {
				fis.close();
			} catch (IOException e) {
				Log.v("theme xmlToBean close error", e.toString());
			}
		}
	}

	public static <T> T xmlToBean(final InputStream inputStream,
								  final Class<T> clazz) {
		T t;
		long start = System.currentTimeMillis();
		XStream thisStream = createXStream(clazz);
		t = (T) thisStream.fromXML(inputStream);
		return t;
	}

	/**
	 * Default security rejects unlisted types, so the target class and everything under its
	 * package, including subpackages via ".**", is allowed; a class with no package gets only
	 * itself. processAnnotations applies the class's XStream annotations.
	 */
	private static XStream createXStream(final Class<?> clazz) {
		XStream thisStream = new XStream(new DomDriver());
		XStream.setupDefaultSecurity(thisStream);
		thisStream.allowTypes(new Class[] { clazz });
		String className = clazz.getName();
		int dot = className.lastIndexOf('.');
		if (dot > 0) {
			thisStream.allowTypesByWildcard(new String[] { className.substring(0, dot) + ".**" });
		}
		thisStream.processAnnotations(clazz);
		return thisStream;
	}

	public static Bitmap loadBitmapNoCache(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return null;
		}
		return null;
	}

	/**
	 * 检测主题里面的参数是否存在
	 */
	public static boolean checkoutThemeFileExist(String filePath) {
		if (!TextUtils.isEmpty(filePath)) {
			// filePath is appended to assetsDir as is, so it must be relative with no leading
			// separator; true only for an existing regular file.
			File file = new File(ThemePaths.assetsDir + filePath);
			if (file.exists() && file.isFile()) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * 设置主题字体
	 * 
	 * @param tv
	 *            字体
	 * @param textSize
	 *            字体大小
	 * @param textColor
	 *            颜色
	 * @param textAlpha
	 *            透明度
	 */
	public static void setFont(TextView tv, int textSize, int textColor,
							   float textAlpha) {
		if (tv == null)
			return;

		try {
			// Zero or negative values mean "keep current", so a theme cannot set alpha 0 or colour
			// 0 through this method; setTextSize(float) interprets the size in sp.
			if (textSize > 0) {
				tv.setTextSize(textSize);
			}

			if (textColor != 0) {
				tv.setTextColor(textColor);
			}

			if (textAlpha > 0) {
				tv.setAlpha(textAlpha);
			}
		} catch (Exception e) {
			Log.v("theme setFont error", e.toString());
		}
	}

	/**
	 * 题主应用拷贝路径和文件名
	 */
	public static void extreThemeDataForApply(String name) {
		long start = System.currentTimeMillis ( );
		// getThemeZipFileName comes from ThemeFiles; an empty result means no archive, and nothing
		// is touched.
		String zipName = getThemeZipFileName(name);

		if (!TextUtils.isEmpty(zipName)) {
			File file = new File(zipName);

			if (!file.exists () || !file.exists()) {
				return;
			}

			String extractSourcePath = ThemePaths.themeDir;

			File _themeFile = new File(extractSourcePath);
			if (_themeFile.exists()) {
				// The previous theme directory is deleted first so files from an earlier theme
				// cannot mix with the new one.
				FileUtils.delete(_themeFile);
			}

			_themeFile.mkdir();

			// No entry name is given here, unlike the two single-entry extractions in
			// extreSingleThemeNameList.
			ZipIO.instance.doUnZip(zipName, null, extractSourcePath);
		}


	}

	/**
	 * 解压当个主题的名字的描述文件 和 预览图
	 */
	public static void extreSingleThemeNameList(String name) {
		String zipName = getThemeZipFileName(name);

		if (TextUtils.isEmpty ( zipName )) {
			return;
		}

		// The folder is named after the package so loadThemesFromDir can use the folder name as
		// the package name; mkdir creates only the last level, so themeNameListDir must already
		// exist.
		String extractSouceFile = ThemePaths.themeNameListDir + name + File.separator;

		File file = new File(extractSouceFile);
		if (!file.exists()) {
			file.mkdir();
		}
		// 从zip中解压出主题的描述文件
		ZipIO.instance.doUnZip(zipName,
				"assets/theme_descriptor.json",
				extractSouceFile);

		// 解压出主题的预览图
		ZipIO.instance.doUnZip(zipName,
				"assets/theme_preview.jpg",
				extractSouceFile);
	}


	public static void preloadThemeNameLists() {
		File baseDir = new File(ThemeFiles.baseDir);
		File dirNames = new File(ThemePaths.themeNameListDir);

		ArrayList<String> list1 = new ArrayList<String>();
		String[] allFiles = dirNames.list();
		// Both directories must exist, since File.list returns null otherwise and the loops below
		// would throw.
		String[] baseFile = baseDir.list();

		for(int i = 0; i < baseFile.length; i++) {
			// Archive file names are replaced by their package names where one is derived;
			// otherwise the raw name is kept for comparison.
			String f = ThemeFiles.getThemePkgName(baseFile[i]);
			if( f != null) {
				baseFile[i] = f;
			}
		}

		// 比较pkgs和zipFOlder
		for(String tmp1 : allFiles) {

			boolean contain = false;
			for(String tmp2 : baseFile) {
				if(tmp2.equals(tmp1)) {
					contain = true;
					break;
				}
			}

			if(!contain) {
				list1.add(tmp1);
			}
		}

		if(!list1.isEmpty()) {
			for(String tmp : list1) {
				File f = new File(dirNames, tmp);
				FileUtils.delete(f);
			}
		}


		ArrayList<String> list2 = new ArrayList<String>();
		for(String tmp1 : baseFile) {
			boolean contain = false;
			for(String tmp2 : allFiles) {
				if(tmp1.equals(tmp2)) {
					contain = true;
					break;
				}
			}
			if(!contain) {
				list2.add(tmp1);
			}
		}

		if(!list2.isEmpty()) {
			for(String pkgName : list2) {
				extreSingleThemeNameList(pkgName);
			}
		}
	}

	/**
	 * Parse color.
	 *
	 * @param str the str
	 * @return the int
	 */
	public static final int parseColor(String str) {
		int clr = 0;
		if (!TextUtils.isEmpty(str)) {
			str = str.trim();
			// Only "#RRGGBB" or "#AARRGGBB" forms are accepted after trimming; " #FF0000 " parses,
			// while "red" or a bad digit returns 0, which setFont treats as no colour.
			if ((str.length() == 7 || str.length() == 9)
					&& str.charAt(0) == '#') {
				try {
					clr = Color.parseColor(str);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return clr;
	}
	//navigationBar是否被隐藏 
	public static boolean hasNavigationBar(Context context){ 
	// Returns true when the device reports no hardware Home key.
	return !KeyCharacterMap.deviceHasKey (KeyEvent.KEYCODE_HOME);
	} 
}
