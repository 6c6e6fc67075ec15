/*
 * Holds process-wide static state for a shared library. initEnvironment stores the application
 * context, app name and channel, and getApplicationContext, the version getters and isLargeScreen
 * read that state afterwards, so initEnvironment must run first. Version code, version name and
 * the large-screen flag are looked up once and then cached in static fields. The other methods are
 * independent helpers: they queue startup tasks on ThreadPool, tune the Dalvik heap by reflection,
 * check external storage, close resources while swallowing errors, and log arrays through Logger.
 */
package com.zenvivel.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.Closeable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

import com.zenvivel.log.Logger;
import com.zenvivel.thread.ThreadPool;

public final class AppHelper {
	static Context context = null;
	static String appName = null;
	static String channel = null;

	public static void initEnvironment(Context appContext,
			String applicationName, String ch) {
		context = appContext;
		appName = applicationName;
		channel = ch;
	}

	/**
	 * Throws IllegalStateException instead of returning null when called before initEnvironment or
	 * after destoyApplicationContext.
	 */
	public static Context getApplicationContext() {
		if (context == null) {
			throw new IllegalStateException(
					"Common library is used before initialize!");
		}
		return context;
	}

	public static void destoyApplicationContext() {
		if (context != null)
			context = null;
	}

	static Integer cachedVersionCode = null;
	static String cachedVersionName = null;

	/**
	 * Reads versionCode from the app's own PackageInfo once. If the lookup fails, the cache stays
	 * null, 0 is returned and the next call tries again.
	 */
	public static int getVersionCode() {
		int result = 0;
		if (cachedVersionCode == null) {
			try {
				PackageInfo info = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);
				cachedVersionCode = info.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		if (cachedVersionCode != null) {
			result = cachedVersionCode;
		}

		return result;
	}

	public static String getVersionName() {
		String result = "";

		// TextUtils.isEmpty treats both null and an empty string as not cached, so an empty
		// versionName is fetched again on every call.
		if (TextUtils.isEmpty(cachedVersionName)) {
			try {
				PackageInfo info = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);

				cachedVersionName = info.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		// If the lookup failed, this returns null rather than the initial empty string, because
		// result is overwritten with the cache.
		result = cachedVersionName;

		return result;
	}

	public static String getApplicationName() {
		return appName;
	}
	
	/**
	 * Hands both tasks to ThreadPool and returns without waiting. One task reads physical memory
	 * through DeviceInfo and the other runs MissedApi.init.
	 */
	public static void runBackgroundInitializer() {
		ThreadPool.runOnPool(new MemoryInfoTask());
		ThreadPool.runOnPool(new InitTask());
	}

	/**
	 * Any reflection failure, such as the class or one of the methods being absent on the running
	 * runtime, is caught and ignored, so the call then has no effect.
	 */
	public static void setVmMemoryPolicy() {
		try {
			// 得到VMRuntime这个隐藏类
			Class<?> c = ClassLoader.getSystemClassLoader().loadClass(
					"dalvik.system.VMRuntime");
			// 得到VMRuntime中的getRuntime方法
			Method mGetRuntime = c.getMethod("getRuntime");
			// 得到VMRuntime中的setMinimumHeapSize方法
			Method mSetMinimumHeapSize = c.getMethod("setMinimumHeapSize",
					new Class[] { long.class });
			// 得到VMRuntime中的setTargetHeapUtilization
			Method mSetTargetHeapUtilization = c.getMethod(
					"setTargetHeapUtilization", new Class[] { float.class });
			// The minimum heap is 8 MB up to API 10 and 12 MB above. For 12 MB the value passed is
			// 12 * 1024 * 1024 = 12582912 bytes.
			int mMinimumHeapSize = Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1 ? 8
					: 12;
			float mTargetHeapUtilization = 0.85f;
			// 得到对象的引用
			Object vmRuntime = mGetRuntime.invoke(null, new Object[] {});
			// 设置堆内存
			mSetMinimumHeapSize.invoke(vmRuntime,
					new Object[] { mMinimumHeapSize * 1024 * 1024 });
			// 设置堆内存利用率
			mSetTargetHeapUtilization.invoke(vmRuntime,
					new Object[] { mTargetHeapUtilization });
			// 打印信息
			Logger.logI("set vm parameters done");
		} catch (ClassNotFoundException ce) {
		} catch (SecurityException se) {
		} catch (NoSuchMethodException ne) {
		} catch (IllegalArgumentException ae) {
		} catch (IllegalAccessException oe) {
		} catch (InvocationTargetException ae) {
		}
	}

	/**
	 * Only MEDIA_MOUNTED counts; a read-only mount and every other state return false.
	 */
	public static boolean isSDCardMounted() {

		String storageState = Environment.getExternalStorageState();

		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}

		return false;

	}

	/**
	 * Accepts null and discards any Throwable from close, so a close failure inside a finally
	 * block cannot replace the original outcome.
	 */
	public static void silentlyClose(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Throwable t) {
			}
		}
	}

	public static void silentlyClose(Cursor c) {
		if (c != null) {
			try {
				c.close();
			} catch (Throwable t) {
			}
		}
	}

	public static void silentlyClose(SQLiteDatabase dataBase) {
		if (dataBase != null) {
			try {
				dataBase.close();
			} catch (Throwable t) {
			}
		}
	}

	private static Boolean cachedLargeScreen = null;

	public static String getCurrentLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * Computed on the first call from the screenLayout size bits and then kept for the life of the
	 * process, so later configuration changes are not seen. LARGE and XLARGE give true; SMALL,
	 * NORMAL and UNDEFINED give false.
	 */
	public static boolean isLargeScreen() {
		if (cachedLargeScreen == null) {
			Configuration config = getApplicationContext().getResources()
					.getConfiguration();
			int screenlayout = config.screenLayout
					& Configuration.SCREENLAYOUT_SIZE_MASK;
			switch (screenlayout) {
			case Configuration.SCREENLAYOUT_SIZE_LARGE:
				cachedLargeScreen = true;
				break;
			case Configuration.SCREENLAYOUT_SIZE_XLARGE:
				cachedLargeScreen = true;
				break;
			default:
				cachedLargeScreen = false;
			}
		}

		return cachedLargeScreen;
	}

	/**
	 * Logs "msg:[a,b]" and prints a null msg as empty. The loop stops one element early so the
	 * last one gets no trailing comma: {7} logs "msg:[7]" and {1,2} logs "msg:[1,2]".
	 */
	public static void printArray(String msg, int[] array) {
		StringBuilder sb = new StringBuilder();

		sb.append(msg == null ? "" : msg).append(":[");
		for (int i = 0; i < array.length - 1; i++) {
			sb.append(array[i]).append(",");
		}
		sb.append(array[array.length - 1]).append("]");
		Logger.logI(sb.toString());
	}

	public static void printArray(String msg, float[] array) {
		StringBuilder sb = new StringBuilder();
		sb.append(msg == null ? "" : msg).append(":[");
		for (int i = 0; i < array.length - 1; i++) {
			sb.append(array[i]).append(",");
		}
		sb.append(array[array.length - 1]).append("]");
		Logger.logI(sb.toString());
	}

	public static void printArray(String msg, Object[] array) {
		StringBuilder sb = new StringBuilder();

		sb.append(msg == null ? "" : msg).append(":[");
		for (int i = 0; i < array.length - 1; i++) {
			sb.append(array[i]).append(",");
		}
		sb.append(array[array.length - 1]).append("]");
		Logger.logI(sb.toString());
	}

	/**
	 * True from API 8 upward.
	 */
	public static boolean supportVelocityWithParam() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}
}
