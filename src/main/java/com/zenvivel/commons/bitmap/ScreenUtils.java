/*
 * Display and view helpers; every method that needs a context gets it from AppEnvironment, so
 * initEnvironment must have run first. Density, density dpi and screen size are read lazily from
 * the default display and cached in static fields where zero means not yet read, and
 * onConfigurationChanged resets those four so the next getter reads them again. Capability checks
 * and the raw height are computed once and kept for the process. The remaining methods decode or
 * scale bitmaps and tear down views and framework objects, several by reflection that silently
 * gives up when a hidden member is missing.
 */
package com.zenvivel.commons.bitmap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ScreenUtils {

	private static float density = 0;

	private static int densityDpi = 0;

	private static int screenWidthPixels = 0;

	private static int screenHeightPixels = 0;

	/**
	 * -1 means not yet decided, after which it holds 1 for yes or 0 for no; hardwareAccelState
	 * below uses the same scheme.
	 */
	static int drawingCacheState = -1;

	static int hardwareAccelState = -1;

	/**
	 * A single Rect that every getStatusBarHeight call reuses.
	 */
	private static Rect windowFrame = new Rect();

	private static double screenSizeInches = 0;

	private static Integer realHeightCache = null;

	/**
	 * Decode bitmap without density scaling and set the display density on it
	 */
	public static Bitmap decodeBitmapWithoutScale(int resourceId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inScaled false keeps the pixel size the resource has in storage. Setting the bitmap
		// density to the device dpi afterwards makes drawing treat it as already matching the
		// screen.
		options.inScaled = false;
		Resources resources = AppEnvironment.getApplicationContext()
				.getResources();
		Bitmap retVal = BitmapFactory.decodeResource(resources, resourceId,
				options);
		retVal.setDensity(resources.getDisplayMetrics().densityDpi);
		return retVal;
	}

	public static Bitmap decodeBitmap(Resources r, int resId) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inDither = false;
		// inScaled true lets the decoder scale from the resource's density to the display density
		// of r; the result is then stamped with the application's display dpi.
		options.inScaled = true;
		Bitmap bitmap = BitmapFactory.decodeResource(r, resId, options);
		bitmap.setDensity(AppEnvironment.getApplicationContext()
				.getResources().getDisplayMetrics().densityDpi);
		return bitmap;
	}

	public static void releaseHardwareAccelerationMemory() {
		// Does nothing on legacy devices; otherwise it calls ensureUiThread before touching
		// WindowManagerGlobal.
		if (DeviceCompat.legacyDevices()) {
			return;
		}
		UiThreadUtils.ensureUiThread();
		Class<?> clazz = com.zenvivel.commons.reflect.ReflectUtils.loadClassNoThrow(
				ScreenUtils.class.getClassLoader(),
						"android.view.WindowManagerGlobal");
		if (clazz != null) {
			Method getter = com.zenvivel.commons.reflect.ReflectUtils
					.findMethodNoThrow(clazz, "getInstance");
			Method trim = com.zenvivel.commons.reflect.ReflectUtils
					.findMethodNoThrow(clazz, "trimLocalMemory");
			Object instance = null;
			try {
				// A missing getInstance leaves getter null, and the resulting NullPointerException
				// is caught here. This leaves instance null, so both trim steps below only log.
				instance = getter.invoke(null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (instance != null && trim != null)
				try {
					trim.invoke(instance, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			else
				com.zenvivel.commons.logging.Logger
						.logI("could not trim local memory");

			// In the second pass, startTrimMemory is called with 95 and then endTrimMemory is
			// called. It runs only when the instance and both methods were found; otherwise a log
			// line is written instead.
			trim = com.zenvivel.commons.reflect.ReflectUtils.findMethodNoThrow(
					clazz, "startTrimMemory", new Class<?>[] { int.class });
			Method endTrim = com.zenvivel.commons.reflect.ReflectUtils
					.findMethodNoThrow(clazz, "endTrimMemory");
			if (instance != null && trim != null && endTrim != null) {
				try {
					trim.invoke(instance,
							new Object[] { Integer.valueOf(95) });
					endTrim.invoke(instance, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				com.zenvivel.commons.logging.Logger
						.logI("could not trim memory");
			}
		}
	}

	public static void destroyDrawingCache(View view) {
		UiThreadUtils.ensureUiThread();
		// Walks the whole subtree depth-first, dropping each view's drawing cache and resetting
		// its layer type to none.
		if (view != null) {
			view.destroyDrawingCache();
			com.zenvivel.commons.compat.ViewCompat
					.setLayerType(view, View.LAYER_TYPE_NONE, null);
			if (view instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) view;
				int count = group.getChildCount();
				for (int i = 0; i < count; i++) {
					View child = group.getChildAt(i);
					if (child != null) {
						destroyDrawingCache(child);
					}
				}
			}
		}
	}

	/**
	 * Clears the view references held by the InputMethodManager instance.
	 */
	public static void destroyIMM() {
		// Clears the current root, served and next served view fields of the static
		// InputMethodManager instance so it stops pointing at those views. Any reflective failure,
		// including a missing field, is silently ignored.
		try {
			Class<?> cls = ClassLoader.getSystemClassLoader().loadClass(
					"android.view.inputmethod.InputMethodManager");
			Field f = cls.getDeclaredField("mInstance");
			f.setAccessible(true);
			Object obj = f.get((Object) null);
			if (obj != null) {
				Field mCurRootViewfield = cls.getDeclaredField("mCurRootView");
				mCurRootViewfield.setAccessible(true);
				mCurRootViewfield.set(obj, null);
				Field mServedViewfield = cls.getDeclaredField("mServedView");
				mServedViewfield.setAccessible(true);
				mServedViewfield.set(obj, null);
				Field mNextServedViewfield = cls
						.getDeclaredField("mNextServedView");
				mNextServedViewfield.setAccessible(true);
				mNextServedViewfield.set(obj, null);
			}
		} catch (ClassNotFoundException e) {

		} catch (SecurityException e) {

		} catch (IllegalArgumentException e) {

		} catch (IllegalAccessException e) {

		} catch (NoSuchFieldException e) {

		} catch (NullPointerException e) {
		}
	}

	public static void destroyView(View v) {
		if (v == null) {
			return;
		}
		// First nulls the View's private mContext and mParent by reflection; failures here are
		// ignored and do not stop the listener cleanup below.
		try {
			Class<?> cls = ClassLoader.getSystemClassLoader().loadClass(
					"android.view.View");
			Field f = cls.getDeclaredField("mContext");
			f.setAccessible(true);
			f.set(v, null);
			f = cls.getDeclaredField("mParent");
			f.setAccessible(true);
			f.set(v, null);
		} catch (ClassNotFoundException e) {

		} catch (SecurityException e) {

		} catch (IllegalArgumentException e) {

		} catch (IllegalAccessException e) {

		} catch (NoSuchFieldException e) {

		} catch (NullPointerException e) {

		}
		// Everything in this block shares one catch, so the first exception ends the rest of the
		// teardown for this view, including any children not yet visited.
		try {
			v.setVisibility(View.GONE);
			v.destroyDrawingCache();
			com.zenvivel.commons.compat.ViewCompat
					.setLayerType(v, View.LAYER_TYPE_NONE, null);

			if (v.getBackground() != null)
				v.setBackgroundDrawable(null);
			v.setAnimation(null);
			v.setOnFocusChangeListener(null);
			v.setOnKeyListener(null);
			v.setOnLongClickListener(null);
			v.setOnTouchListener(null);

			// AdapterView throws when setOnClickListener is called on it, so adapter views skip
			// this step.
			if (!(v instanceof AdapterView<?>)) {
				v.setOnClickListener(null);
			}

			// AdapterView is a ViewGroup but does not support removeAllViews. It therefore gets
			// its own branch, which detaches the adapter and item listeners instead of recursing
			// into its children.
			if (v instanceof ViewGroup && !(v instanceof AdapterView<?>)) {
				ViewGroup vg = (ViewGroup) v;
				int count = vg.getChildCount();
				for (int i = 0; i < count; i++) {
					View subView = vg.getChildAt(i);
					if (subView != null) {
						destroyView(subView);
					}
				}
				vg.removeAllViews();

			} else if (v instanceof AdapterView<?>) {
				AdapterView<?> vg = (AdapterView<?>) v;
				vg.setAdapter(null);
				vg.setAnimation(null);
				vg.setOnItemClickListener(null);
				vg.setOnItemSelectedListener(null);
				vg.setOnItemLongClickListener(null);
			}

		} catch (Exception e) {
		}
	}

	public static int dipToPx(int dip) {
		// Adding 0.5 before truncating rounds positive values to the nearest integer: 3 dip at
		// density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dip * getDensity() + 0.5f);
	}

	public static float dipToPxFloat(int dip) {
		// No rounding offset here: 10 dip at 1.5 gives 15.
		return (dip * ScreenUtils.getDensity());
	}

	public static void disableHardwareAcceleration() {
		// Skipped on API 10 and lower; otherwise it calls the hidden static
		// HardwareRenderer.disable(true) by reflection and ignores any failure.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			return;
		}
		try {
			Class<?> clazz = ClassLoader.getSystemClassLoader().loadClass(
					"android.view.HardwareRenderer");
			if (clazz != null) {
				Method d = clazz.getDeclaredMethod("disable", boolean.class);
				d.setAccessible(true);
				d.invoke(null, true);
			}

		} catch (SecurityException e) {
		} catch (ClassNotFoundException e) {
		} catch (NoSuchMethodException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		}
	}

	public static float getDensity() {
		// Zero means not yet read, or reset by onConfigurationChanged; getDensityDpi below uses
		// the same lazy pattern.
		if (density == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = (WindowManager) (AppEnvironment
					.getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE));
			Display display = wm.getDefaultDisplay();
			display.getMetrics(dm);
			density = dm.density;
		}
		return density;
	}

	public static int getDensityDpi() {
		if (densityDpi == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = (WindowManager) (AppEnvironment
					.getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE));
			Display display = wm.getDefaultDisplay();
			display.getMetrics(dm);
			densityDpi = dm.densityDpi;
		}
		return densityDpi;
	}

	/**
	 * Synchronized so that two refreshes cannot interleave their writes. The sides are swapped
	 * when needed so the width is always the shorter one; e.g. a 1280x720 landscape reading is
	 * stored as width 720 and height 1280.
	 */
	private static synchronized void updateScreenMetrics() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) (AppEnvironment
				.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE));
		Display display = wm.getDefaultDisplay();
		display.getMetrics(dm);
		screenWidthPixels = dm.widthPixels;
		screenHeightPixels = dm.heightPixels;
		if (screenHeightPixels < screenWidthPixels) {
			int t = screenWidthPixels;
			screenWidthPixels = screenHeightPixels;
			screenHeightPixels = t;
		}
	}

	public static int getScreenWidthPixels() {
		if (screenWidthPixels == 0) {
			updateScreenMetrics();
		}
		return screenWidthPixels;
	}

	public static int getScreenHeightPixels() {
		if (screenHeightPixels == 0) {
			updateScreenMetrics();
		}
		return screenHeightPixels;
	}

	public static int pxToDip(int px) {
		// Uses the same rounding as dipToPx: 25 px at density 1.5 gives 16.67 + 0.5, which
		// truncates to 17.
		return ((int) (px / getDensity() + 0.5f));
	}

	public static Bitmap scaleBitmap(Bitmap org, int newWidthPx,
			int newHeightPx, Bitmap.Config config) {
		// Returns null for a missing or recycled source, and returns the same instance when the
		// size already matches.
		if (org == null || org.isRecycled()) {
			return null;
		} else if (org.getWidth() == newWidthPx
				&& org.getHeight() == newHeightPx) {
			return org;
		} else {
			// With a positive size and a config, it draws a dithered, anti-aliased scaled copy
			// that keeps the source density, then recycles org, so callers must use only the
			// returned bitmap. A non-positive size or a null config returns org untouched.
			if (org != null && newWidthPx > 0 && newHeightPx > 0
					&& config != null) {
				Bitmap dest = Bitmap.createBitmap(newWidthPx, newHeightPx,
						config);
				dest.setDensity(org.getDensity());
				Canvas canvas = new Canvas(dest);
				Paint paint = new Paint();
				paint.setDither(true);
				paint.setAntiAlias(true);
				canvas.drawBitmap(org, new Rect(0, 0, org.getWidth(), org
						.getHeight()), new Rect(0, 0, newWidthPx, newHeightPx),
						paint);
				org.recycle();
				return dest;
			}
		}
		return org;
	}

	public static void setDrawingParameters(View view, boolean isScrolling) {
		if (view != null) {
			// One flag drives all three settings: while scrolling, the view draws and caches its
			// drawing; otherwise it is marked as neither drawing nor caching.
			view.setWillNotDraw(!isScrolling);
			view.setDrawingCacheEnabled(isScrolling);
			view.setWillNotCacheDrawing(!isScrolling);
			if (view instanceof ViewGroup) {
				((ViewGroup) view).setAlwaysDrawnWithCacheEnabled(isScrolling);
			}
		}
	}

	public static boolean shouldEnableDrawingCache() {
		// Decided once. The cache is never enabled when hardware acceleration is on. Otherwise,
		// below API 11 it needs more than 262144 KB of physical memory and a memory class of at
		// least 24; from API 11 on it needs more than 327680 KB and a memory class of at least 32.
		if (drawingCacheState < 0) {
			boolean shouldEnable = false;
			if (!shouldEnableHardwareAcceleration()) {
				ActivityManager am = (ActivityManager) AppEnvironment
						.getApplicationContext().getSystemService(
								Context.ACTIVITY_SERVICE);
				if (android.os.Build.VERSION.SDK_INT < 11) {
					shouldEnable = (DeviceCompat.getPhysicalMemoryKBs() > 262144L && am
							.getMemoryClass() >= 24);
					drawingCacheState = shouldEnable ? 1 : 0;
				} else {
					shouldEnable = (DeviceCompat.getPhysicalMemoryKBs() > 327680L && am
							.getMemoryClass() >= 32);
					drawingCacheState = shouldEnable ? 1 : 0;
				}
			} else {
				shouldEnable = false;
				drawingCacheState = 0;
			}
		}
		return drawingCacheState > 0;
	}

	public static boolean shouldEnableHardwareAcceleration() {
		// Computed once, and enabled only when all of these hold: API 11 or later, physical memory
		// above 327680 KB, a memory class of at least 48, and more than 33554432 bytes currently
		// available.
		if (hardwareAccelState < 0) {
			ActivityManager am = (ActivityManager) AppEnvironment
					.getApplicationContext().getSystemService(
							Context.ACTIVITY_SERVICE);
			hardwareAccelState = 0;
			if (android.os.Build.VERSION.SDK_INT < 11) {
				hardwareAccelState = 0;
			} else if (DeviceCompat.getPhysicalMemoryKBs() <= 327680L) {
				hardwareAccelState = 0;
			} else if (am.getMemoryClass() < 48) {
				hardwareAccelState = 0;
			} else {
				ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
				am.getMemoryInfo(info);
				if (info.availMem <= 33554432L) {
					hardwareAccelState = 0;
				} else {
					hardwareAccelState = 1;
				}
			}
		}
		return hardwareAccelState > 0;
	}

	public static int spToPx(final float sp) {
		// Uses scaledDensity, which includes the user's font scale, with the same +0.5 rounding:
		// 14 sp at 2.0 gives 28.5, which truncates to 28.
		return (int) (AppEnvironment.getApplicationContext().getResources()
				.getDisplayMetrics().scaledDensity * sp + 0.5f);
	}

	public static int getStatusBarHeight(Activity activity) {
		int retVal = 0;
		if (null != activity) {
			// The top of the decor view's visible frame is taken as the status bar height; a null
			// activity or a non-positive top gives 0.
			activity.getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(windowFrame);
			if (windowFrame.top > 0) {
				retVal = windowFrame.top;
			}
		}
		return retVal;
	}

	/**
	 * Clears the four lazily read metrics so the next getter reads them again; the screen size in
	 * inches and the capability caches keep their values.
	 */
	public static void onConfigurationChanged(Configuration newConfig) {
		density = 0;
		densityDpi = 0;
		screenWidthPixels = 0;
		screenHeightPixels = 0;
	}

	public static double getScreenSizeOfDevice() {
		if (screenSizeInches == 0) {
			int width = getScreenWidthPixels();
			int height = getScreenHeightPixels();
			float density = getDensity();
			// Divides the pixel diagonal by 160 * density: 480x800 at density 1.5 gives
			// sqrt(870400) ≈ 933, and 933 / 240 ≈ 3.89.
			screenSizeInches = Math.sqrt(Math.pow(width, 2)
					+ Math.pow(height, 2))
					/ (160 * density);
		}
		return screenSizeInches;
	}

	/**
	 * Returns the raw display height, including the status bar.
	 */
	@SuppressLint("NewApi")
	public static int getRealHeight() {
		if (realHeightCache == null) {
			WindowManager window = (WindowManager) AppEnvironment
					.getApplicationContext().getSystemService(
							Context.WINDOW_SERVICE);
			Display display = window.getDefaultDisplay();
			if (realHeightCache != null && realHeightCache != -1) // cached value is available
			{
				return realHeightCache;
			}
			// At rotation 90 or 270 the x extent is taken instead of y, so the result refers to
			// the same physical side in every orientation.
			int rotation = display.getRotation();
			boolean isHorizontal = rotation == Surface.ROTATION_90
					|| rotation == Surface.ROTATION_270;
			Point realSize = new Point();
			// API 17 and later report the real size directly. Older versions try the hidden
			// getRawWidth or getRawHeight by reflection and fall back to getSize if that fails.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				display.getRealSize(realSize);
				realHeightCache = isHorizontal ? realSize.x : realSize.y;
			} else {
				try {
					Method mGetRawW;
					if (isHorizontal) // rotation is ROTATION_90 or
										// ROTATION_270
					{
						mGetRawW = Display.class.getMethod("getRawWidth");
					} else {
						mGetRawW = Display.class.getMethod("getRawHeight");
					}

					realHeightCache = (Integer) mGetRawW.invoke(display);

				} catch (Exception ex) {
					// fall back to the display size when the raw size
					// methods are unavailable
					display.getSize(realSize);
					realHeightCache = isHorizontal ? realSize.x : realSize.y;
				}
			}
			// A null or zero result falls back to getScreenHeightPixels, which is the longer
			// screen side.
			if (realHeightCache == null || realHeightCache == 0) {
				realHeightCache = getScreenHeightPixels();
			}
		}

		return realHeightCache;
	}

};
