/*
 * Chooses a root directory named "iDoWeather" and derives download, temp, image, data and theme
 * directory paths from it into public static fields. External storage is used when FileUtils
 * reports a writable size other than -1; otherwise the root goes under the application's internal
 * files directory from AppEnvironment. initPath must run before these fields or ThemePaths.baseDir
 * are read. It also creates any directories that are missing.
 */
package com.zenvivel.commons.config;

import android.os.Environment;

import com.zenvivel.commons.bitmap.AppEnvironment;
import com.zenvivel.commons.bitmap.FileUtils;
import com.zenvivel.commons.theme.ThemePaths;

import java.io.File;

public class StoragePaths {
	public static String rootPath;
	public static String downloadPath;
	public static String tempPath;
	public static String imagePath;
	public static String dataPath;

	public static void initPath() {
		// -1 from FileUtils is the value treated as "external storage not writable".
		if (FileUtils.getSDCardWriteAvailableSize() != -1) {
			rootPath = Environment.getExternalStorageDirectory() + File.separator
					+ "iDoWeather";
			ThemePaths.baseDir = rootPath + File.separator + "themeZip/";
		} else if (FileUtils.getSDCardWriteAvailableSize() != -1) {
			rootPath = AppEnvironment.getApplicationContext().getFilesDir().getPath()
					+ File.separator + "iDoWeather";
		} else {
			rootPath = AppEnvironment.getApplicationContext().getFilesDir().getPath()
					+ File.separator + "iDoWeather";
		}
		// Each derived path ends in "/", so callers can append a file name directly.
		downloadPath = rootPath + File.separator + "download/";
		tempPath = rootPath + File.separator + "temp/";
		imagePath = rootPath + File.separator + "image/";
		dataPath = rootPath + File.separator + "data/";
		// The theme directory is reassigned here, so every branch leaves ThemePaths.baseDir under
		// the chosen root.
		ThemePaths.baseDir = rootPath + File.separator + "themeZip/";
		// mkdirs also creates missing parents, and its result is not checked, so a directory that
		// cannot be created fails silently here.
		File file = new File(rootPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		file = new File(downloadPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		file = new File(tempPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		file = new File(imagePath);
		if (!file.exists()) {
			file.mkdirs();
		}
		file = new File(dataPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		file = new File(ThemePaths.baseDir);
		if (!file.exists()) {
			file.mkdirs();
		}
	}
}
