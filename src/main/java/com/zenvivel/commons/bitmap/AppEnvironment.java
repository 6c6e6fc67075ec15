/*
 * Holds process-wide state for the library: initEnvironment stores the context, name and key in
 * static fields, and later calls such as getApplicationContext and isLargeScreen read them.
 * Because of that, initEnvironment must run first or getApplicationContext throws. Beyond that it
 * offers independent helpers: a reflective heap tuning call, a background initializer that hands
 * two tasks to a thread pool, null-tolerant close methods, array logging and small device queries.
 */
package com.zenvivel.commons.bitmap;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.zenvivel.commons.thread.ThreadUtils;

import java.io.Closeable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Application environment of the <code>common</code> lib.
 * <code>initEnvironment()</code> must be called before the library is used,
 * or an <code>IllegalStateException</code> would be thrown.
 * 
 */
public final class AppEnvironment {

	/**
	 * Set only by initEnvironment and null until then, which getApplicationContext treats as the
	 * uninitialized state.
	 */
	static Context appContext = null;

	static String appName = null;

	static String appKey = null;

	/**
	 * Stores the three values as given, with no checks; calling it again replaces all of them.
	 */
	public static void initEnvironment(Context appContext, String appName,
			String appKey) {
		AppEnvironment.appContext = appContext;
		AppEnvironment.appName = appName;
		AppEnvironment.appKey = appKey;
	}

	/**
	 * Returns the context for this application environment.
	 * 
	 * @return Application context.
	 * @throws <code>IllegalStateException</code> when this call is used
	 *         before the environment is initialized.
	 */
	public static Context getApplicationContext() {
		if (null == appContext) {
			throw new IllegalStateException(
					"Common library is used before initialize!");
		}
		return appContext;
	}

	/**
	 * Returns the name of this application.
	 * <p>
	 * If initEnvironment was not called, it returns null.
	 * 
	 * @return The name of this application.
	 */
	public static String getApplicationName() {
		return appName;
	}

	public static void runBackgroundInitializer() {
		// Hands the memory probe and the library init to the pool as two separate tasks, the
		// memory probe first.
		ThreadUtils.runOnPool(new PhysicalMemoryTask());
		ThreadUtils.runOnPool(new LibraryInitTask());
	}

	/**
	 * Looks up the hidden VMRuntime methods by reflection and applies a minimum heap size and a
	 * 0.85 target utilization. Every reflective failure is swallowed, so the log line at the end
	 * appears only when all three calls succeed.
	 */
	public static void setVmMemoryPolicy() {
		try {
			Class<?> runtimecls = ClassLoader.getSystemClassLoader()
					.loadClass("dalvik.system.VMRuntime");
			Method gr = runtimecls.getMethod("getRuntime");
			Method setMinHeapSize = runtimecls.getMethod("setMinimumHeapSize",
					long.class);
			Method setTarget = runtimecls.getMethod(
					"setTargetHeapUtilization", float.class);
			// API 10 and lower get 8 MB and newer versions get 12 MB; the value is converted to
			// bytes below, e.g. 12 * 1024 * 1024 = 12582912.
			int minHeapSizeMb = android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1 ? 8
					: 12;
			// getRuntime is static, so the receiver is null.
			Object instance = gr.invoke(null, null);
			setMinHeapSize.invoke(instance, minHeapSizeMb * 1024 * 1024);
			setTarget.invoke(instance, 0.85f);
			com.zenvivel.commons.logging.Logger.logI("set vm parameters done");
		} catch (ClassNotFoundException e) {
		} catch (SecurityException e) {
		} catch (NoSuchMethodException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		}
	}

	public static boolean isSDCardMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/* silently close closeable */
	public static void silentlyClose(Closeable closeable) {
		// A null argument is ignored and any Throwable from close is discarded, so this can be
		// called in finally blocks without extra checks; the two overloads below follow the same
		// rule.
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Throwable e) {
			}
		}
	}

	/* silently close Cursor */
	public static void silentlyClose(Cursor cursor) {
		if (cursor != null) {
			try {
				cursor.close();
			} catch (Throwable e) {
			}
		}
	}

	/* silently close sqlitedatabase */
	public static void silentlyClose(SQLiteDatabase activeDB) {
		if (activeDB != null) {
			try {
				activeDB.close();
			} catch (Throwable e) {
			}
		}
	}

	/**
	 * Returns current language of system
	 */
	public static String getCurrentLanguage() {
		return Locale.getDefault().getLanguage();
	}

	private static Boolean largeScreenCache = null;

	public static boolean isLargeScreen() {
		// Computed on the first call only and then kept for the life of the process, so later
		// configuration changes do not alter the answer.
		if (largeScreenCache == null) {
			int xlargeBit = Configuration.SCREENLAYOUT_SIZE_XLARGE;
			int bitmask = Configuration.SCREENLAYOUT_SIZE_MASK;
			Resources resources = AppEnvironment.getApplicationContext()
					.getResources();
			int screenLayout = resources.getConfiguration().screenLayout;
			// Masks out the size bits of screenLayout; both LARGE and XLARGE count as a large
			// screen, and every other size value does not.
			if ((screenLayout & bitmask) == Configuration.SCREENLAYOUT_SIZE_LARGE
					|| ((screenLayout & bitmask) == xlargeBit)) {
				largeScreenCache = true;
			} else {
				largeScreenCache = false;
			}
		}
		return largeScreenCache;
	}

	public static void printArray(String name, int[] arr) {
		StringBuilder sb = new StringBuilder();
		sb.append(name == null ? "" : name).append(":[");
		// Stops one short of the end so the last element is appended without a trailing comma;
		// e.g. name "v" and {1, 2, 3} give "v:[1,2,3]".
		for (int i = 0; i < arr.length - 1; i++) {
			sb.append(arr[i]).append(",");
		}
		sb.append(arr[arr.length - 1]).append("]");
		com.zenvivel.commons.logging.Logger.logI(sb.toString());
	}

	public static void printArray(String name, float[] arr) {
		StringBuilder sb = new StringBuilder();
		sb.append(name == null ? "" : name).append(":[");
		for (int i = 0; i < arr.length - 1; i++) {
			sb.append(arr[i]).append(",");
		}
		sb.append(arr[arr.length - 1]).append("]");
		com.zenvivel.commons.logging.Logger.logI(sb.toString());
	}

	public static void printArray(String name, Object[] arr) {
		StringBuilder sb = new StringBuilder();
		sb.append(name == null ? "" : name).append(":[");
		for (int i = 0; i < arr.length - 1; i++) {
			sb.append(arr[i]).append(",");
		}
		sb.append(arr[arr.length - 1]).append("]");
		com.zenvivel.commons.logging.Logger.logI(sb.toString());
	}

	public static boolean supportVelocityWithParam() {
		// True on API 8 and later.
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO;
	}

}
