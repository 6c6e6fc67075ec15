/*
 * Looks up optional or hidden platform constants, fields and methods by reflection once, in the
 * static initializer, and stores them in static fields. Constants fall back to a built-in literal
 * when lookup fails, while methods are left null. Each wrapper method checks its Method field for
 * null, invokes it reflectively, and swallows any failure, returning a fixed default instead.
 * Callers read the public fields or call the wrappers; init() only forces the initializer to run.
 */
package com.zenvivel.commons.compat;

import android.app.SearchManager;
import android.appwidget.AppWidgetHost;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.zenvivel.commons.logging.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressWarnings("all")
public final class MissedApi {

	/**
	 * The styleable array and its indices are filled together; if the lookup fails they stay null
	 * and 0.
	 */
	public static int[] appWidgetProviderInfoStyleable;
	public static int providerConfigureIndex;
	public static int providerInitialLayoutIndex;
	public static int providerMinHeightIndex;
	public static int providerMinWidthIndex;
	public static int providerUpdatePeriodIndex;

	public static String manageAllAppsAction;
	public static String mobileDataSetting;
	public static int brightnessOn;
	public static int wifiApStateEnabling;
	public static int wifiApStateEnablingFallback;
	public static int wifiApStateFailed;
	public static String extraChangedPackageList;
	public static String actionExternalAppsAvailable;
	public static String actionExternalAppsUnavailable;
	public static int pointerIndexShift;
	public static int pointerIndexMask;

	/**
	 * A null Method means the lookup failed; every wrapper tests for null before invoking.
	 */
	static Method bitmapSameAsMethod;
	static Method getXVelocityWithIdMethod;
	static Method getXVelocityMethod;
	static Method currentToCanonicalPackageNamesMethod;
	static Method globalSearchActivityMethod;
	static Method getMobileDataEnabledMethod;
	static Method setMobileDataEnabledMethod;
	static Method getWifiApStateMethod;
	static Method setWifiApEnabledMethod;
	static Method clearViewsMethod;

	static {
		// The system class loader is used so internal framework classes such as
		// com.android.internal.R can be loaded by name.
		ClassLoader cl = ClassLoader.getSystemClassLoader();
		Class<?> R_styleable;
		try {
			// All six styleable reads share one try block, so a failure partway keeps the values
			// already read and leaves the rest at their defaults.
			R_styleable = cl.loadClass("com.android.internal.R$styleable");
			appWidgetProviderInfoStyleable = (int[]) R_styleable
					.getDeclaredField("AppWidgetProviderInfo").get(null);
			providerConfigureIndex = (Integer) R_styleable
					.getDeclaredField("AppWidgetProviderInfo_configure").get(null);
			providerInitialLayoutIndex = (Integer) R_styleable
					.getDeclaredField("AppWidgetProviderInfo_initialLayout").get(null);
			providerMinHeightIndex = (Integer) R_styleable
					.getDeclaredField("AppWidgetProviderInfo_minHeight").get(null);
			providerMinWidthIndex = (Integer) R_styleable
					.getDeclaredField("AppWidgetProviderInfo_minWidth").get(null);
			providerUpdatePeriodIndex = (Integer) R_styleable
					.getDeclaredField("AppWidgetProviderInfo_updatePeriodMillis").get(null);
		} catch (Exception ex) {
		}

		// This local shadows the static field and is copied into it afterwards, so the field
		// always ends up holding either the platform value or this literal.
		String manageAllAppsAction = "android.settings.MANAGE_ALL_APPLICATIONS_SETTINGS";
		try {
			Field ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS_field = Settings.class
					.getDeclaredField("ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS");
			manageAllAppsAction = (String) ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS_field
					.get(null);
		} catch (Exception ex) {
		}
		MissedApi.manageAllAppsAction = manageAllAppsAction;

		String mobileDataSetting;
		// The lookup tries Settings.Secure first, then Settings.Global, and only uses the literal
		// "mobile_data" if both fail.
		try {
			Class class_Settings_Secure = cl
					.loadClass("android.provider.Settings$Secure");
			Field MOBILE_DATA_field = class_Settings_Secure
					.getDeclaredField("MOBILE_DATA");
			mobileDataSetting = (String) MOBILE_DATA_field.get(null);
		} catch (Exception ex) {
			try {
				Class class_Settings_Global = cl
						.loadClass("android.provider.Settings$Global");
				Field MOBILE_DATA_global_field = class_Settings_Global
						.getDeclaredField("MOBILE_DATA");
				mobileDataSetting = (String) MOBILE_DATA_global_field.get(null);
			} catch (Exception ex2) {
				mobileDataSetting = "mobile_data";
			}
		}
		MissedApi.mobileDataSetting = mobileDataSetting;

		int brightnessOn = 255;
		// android.os.PowerManager is tried only when android.os.Power is absent; if Power exists
		// but its field cannot be read, 255 is kept.
		try {
			Field BRIGHTNESS_ON_field = Class
					.forName("android.os.Power")
					.getDeclaredField("BRIGHTNESS_ON");
			brightnessOn = BRIGHTNESS_ON_field.getInt(null);
		} catch (ClassNotFoundException ex) {
			try {
				Field BRIGHTNESS_ON_field = Class.forName(
						"android.os.PowerManager").getDeclaredField(
						"BRIGHTNESS_ON");
				brightnessOn = BRIGHTNESS_ON_field.getInt(null);
			} catch (ClassNotFoundException ex2) {
			} catch (NoSuchFieldException ex2) {
			} catch (IllegalArgumentException ex2) {
			} catch (IllegalAccessException ex2) {
			}
		} catch (NoSuchFieldException ex) {
		} catch (IllegalArgumentException ex) {
		} catch (IllegalAccessException ex) {
		}
		MissedApi.brightnessOn = brightnessOn;

		int wifiApStateEnabling = 12;
		try {
			Field WIFI_AP_STATE_ENABLING_field = WifiManager.class
					.getDeclaredField("WIFI_AP_STATE_ENABLING");
			wifiApStateEnabling = WIFI_AP_STATE_ENABLING_field.getInt(null);
		} catch (Exception ex) {
		}
		MissedApi.wifiApStateEnabling = wifiApStateEnabling;

		int wifiApStateEnablingFallback = 13;
		try {
			Field WIFI_AP_STATE_ENABLING_field = WifiManager.class
					.getDeclaredField("WIFI_AP_STATE_ENABLING");
			wifiApStateEnablingFallback = WIFI_AP_STATE_ENABLING_field.getInt(null);
		} catch (Exception ex) {
		}
		MissedApi.wifiApStateEnablingFallback = wifiApStateEnablingFallback;

		// 12 is kept only when the value cannot be read.
		int wifiApStateFailed = 12;
		try {
			Field WIFI_AP_STATE_FAILED = WifiManager.class
					.getDeclaredField("WIFI_AP_STATE_FAILED");
			wifiApStateFailed = WIFI_AP_STATE_FAILED.getInt(null);
		} catch (Exception ex) {
		}
		MissedApi.wifiApStateFailed = wifiApStateFailed;

		String extraChangedPackageList = "android.intent.extra.changed_package_list";
		try {
			Field field = Intent.class
					.getDeclaredField("EXTRA_CHANGED_PACKAGE_LIST");
			extraChangedPackageList = (String) field.get(null);
		} catch (Exception ex) {
		}
		MissedApi.extraChangedPackageList = extraChangedPackageList;

		String actionExternalAppsAvailable = "android.intent.action.EXTERNAL_APPLICATIONS_AVAILABLE";
		try {
			Field field = Intent.class
					.getDeclaredField("ACTION_EXTERNAL_APPLICATIONS_AVAILABLE");
			actionExternalAppsAvailable = (String) field.get(null);
		} catch (Exception ex) {
		}
		MissedApi.actionExternalAppsAvailable = actionExternalAppsAvailable;

		String actionExternalAppsUnavailable = "android.intent.action.EXTERNAL_APPLICATIONS_UNAVAILABLE";
		try {
			Field field = Intent.class
					.getDeclaredField("ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE");
			actionExternalAppsUnavailable = (String) field.get(null);
		} catch (Exception ex) {
		}
		MissedApi.actionExternalAppsUnavailable = actionExternalAppsUnavailable;

		// With the defaults, the action 0x0105 gives a pointer index of (0x0105 & 0xff00) >> 8 =
		// 1.
		int pointerIndexShift = 8;
		try {
			Field field = MotionEvent.class
					.getDeclaredField("ACTION_POINTER_INDEX_SHIFT");
			pointerIndexShift = (Integer) field.get(null);
		} catch (Exception ex) {
		}
		MissedApi.pointerIndexShift = pointerIndexShift;

		int pointerIndexMask = 0xff00;
		try {
			Field field = MotionEvent.class
					.getDeclaredField("ACTION_POINTER_INDEX_MASK");
			pointerIndexMask = (Integer) field.get(null);
		} catch (Exception ex) {
		}
		MissedApi.pointerIndexMask = pointerIndexMask;

		Method bitmapSameAsMethod = null;
		try {
			bitmapSameAsMethod = Bitmap.class.getDeclaredMethod("sameAs",
					Bitmap.class);
		} catch (Exception ex) {
		}
		MissedApi.bitmapSameAsMethod = bitmapSameAsMethod;

		// Both lookups share one try block, so if the int overload is missing, getXVelocityMethod
		// is left null as well.
		try {
			getXVelocityWithIdMethod = VelocityTracker.class
					.getDeclaredMethod("getXVelocity", int.class);
			getXVelocityMethod = VelocityTracker.class
					.getDeclaredMethod("getXVelocity");
		} catch (Exception ex) {
		}

		try {
			currentToCanonicalPackageNamesMethod = PackageManager.class
					.getDeclaredMethod("currentToCanonicalPackageNames",
							String[].class);
		} catch (Exception ex) {
		}

		try {
			globalSearchActivityMethod = SearchManager.class
					.getDeclaredMethod("getGlobalSearchActivity");
		} catch (Exception ex) {
		}

		// Only NoSuchMethodException is caught here, unlike the earlier lookups that catch
		// Exception.
		try {
			getMobileDataEnabledMethod = ConnectivityManager.class
					.getDeclaredMethod("getMobileDataEnabled");
		} catch (NoSuchMethodException ex) {
		}
		try {
			setMobileDataEnabledMethod = ConnectivityManager.class
					.getDeclaredMethod("setMobileDataEnabled", boolean.class);
		} catch (NoSuchMethodException ex) {
		}

		try {
			getWifiApStateMethod = WifiManager.class
					.getDeclaredMethod("getWifiApState");
		} catch (NoSuchMethodException ex) {
		}
		try {
			setWifiApEnabledMethod = WifiManager.class.getDeclaredMethod(
					"setWifiApEnabled", WifiConfiguration.class, boolean.class);
		} catch (NoSuchMethodException ex) {
		}

		try {
			clearViewsMethod = AppWidgetHost.class
					.getDeclaredMethod("clearViews");
			// getDeclaredMethod also finds non-public methods, so setAccessible is needed for
			// invoke to be allowed to call it.
			clearViewsMethod.setAccessible(true);
		} catch (NoSuchMethodException ex) {
		}
	}

	/**
	 * Calling this forces class initialization, so every reflective lookup runs at a point the
	 * caller chooses; the body only logs.
	 */
	public static void init() {
		Logger.logI("Init MissedAPI");
	}

	public static boolean Bitmap_sameAs(Bitmap src, Bitmap another) {
		if (bitmapSameAsMethod != null) {
			try {
				return (Boolean) bitmapSameAsMethod.invoke(src, another);
			} catch (Exception ex) {
			}
		}
		// When sameAs is unavailable or throws, the result is src.equals(another), and false when
		// src is null.
		return src != null ? src.equals(another) : false;
	}

	public static float VelocityTracker_getXVelocity(
			VelocityTracker velocityTracker, int pointerId) {
		if (getXVelocityWithIdMethod != null) {
			try {
				return (Float) getXVelocityWithIdMethod.invoke(velocityTracker,
						pointerId);
			} catch (Exception e) {
			}
		}
		// Without the id-taking overload, the tracker's no-argument getXVelocity is used, so
		// pointerId is ignored.
		return velocityTracker.getXVelocity();
	}

	public static String[] PackageManager_currentToCanonicalPackageNames(
			PackageManager pm, String[] packageNames) {
		if (currentToCanonicalPackageNamesMethod != null) {
			try {
				// The array is wrapped in an Object[] so it is passed as the single String[]
				// argument, not spread as varargs.
				return (String[]) currentToCanonicalPackageNamesMethod.invoke(
						pm, new Object[] { packageNames });
			} catch (Exception ex) {
			}
		}
		// If the call is unavailable or fails, the input names are returned unchanged.
		return packageNames;
	}

	public static ComponentName SearchManager_getGlobalSearchActivity(
			SearchManager me) {
		if (globalSearchActivityMethod != null) {
			try {
				return (ComponentName) globalSearchActivityMethod.invoke(me);
			} catch (Exception ex) {
			}
		}
		// Null means either the method is missing or the call failed; callers cannot tell which.
		return null;
	}

	public static boolean ConnectivityManager_getMobileDataEnabled(
			ConnectivityManager me) {
		// False is reported both when mobile data is off and when it cannot be queried.
		boolean value = false;
		if (getMobileDataEnabledMethod != null) {
			try {
				value = (Boolean) getMobileDataEnabledMethod.invoke(me);
			} catch (Exception ex) {
			}
		}
		return value;
	}

	public static void ConnectivityManager_setMobileDataEnabled(
			ConnectivityManager me, boolean enabled) {
		if (setMobileDataEnabledMethod != null) {
			try {
				setMobileDataEnabledMethod.invoke(me, enabled);
			} catch (Exception ex) {
			}
		}
	}

	public static int WifiManager_getWifiApState(WifiManager me) {
		// Starting from wifiApStateFailed means a missing method or a failed call is reported as
		// the failed state.
		int state = wifiApStateFailed;
		if (getWifiApStateMethod != null) {
			try {
				state = (Integer) getWifiApStateMethod.invoke(me);
			} catch (Exception ex) {
			}
		}
		return state;
	}

	public static boolean WifiManager_setWifiApEnabled(WifiManager me,
			WifiConfiguration config, boolean enabled) {
		boolean result = false;
		if (setWifiApEnabledMethod != null) {
			try {
				result = (Boolean) setWifiApEnabledMethod.invoke(me, config,
						enabled);
			} catch (Exception ex) {
			}
		}
		// False when the method is missing, the call throws, or the platform itself returns false.
		return result;
	}

	/**
	 * 调用相应的canvas.setBitmap()<br/>
	 * bitmap为null时，仅在API 14及以上才调用canvas.setBitmap(null)。
	 */
	public static void Canvas_setBitmap(Canvas canvas, Bitmap bitmap) {
		// With a null bitmap on versions below 14, nothing is called, so the canvas stays bound to
		// its current bitmap.
		if (bitmap != null) {
			canvas.setBitmap(bitmap);
		} else if (Build.VERSION.SDK_INT >= 14) {
			canvas.setBitmap(null);
		}
	}

	public static void AppWidgetHost_clearViews(AppWidgetHost me) {
		if (clearViewsMethod != null) {
			try {
				clearViewsMethod.invoke(me);
			} catch (IllegalArgumentException ex) {
			} catch (IllegalAccessException ex) {
			} catch (InvocationTargetException ex) {
			}
		}
	}
}
