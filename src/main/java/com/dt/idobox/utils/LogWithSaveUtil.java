package com.dt.idobox.utils;

import android.os.Environment;

import com.dt.idobox.global.Constants;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 调试日志，DEBUG时追加到 sdcard/iDOBox/log.txt
 */
public class LogWithSaveUtil {

	public static synchronized void saveLog(String msg) {
		LogHelper.d("LogWithSaveUtil", msg);
		if (!Constants.DEBUG)
			return;
		try {
			File dir = new File(Environment.getExternalStorageDirectory(), "iDOBox");
			dir.mkdirs();
			FileWriter writer = new FileWriter(new File(dir, "log.txt"), true);
			try {
				writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + msg + "\n");
			} finally {
				writer.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
