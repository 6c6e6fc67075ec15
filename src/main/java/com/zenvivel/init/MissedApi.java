/*
 * Resolves framework constants and methods that differ or are absent across platform releases,
 * once, in the static initializer that runs when the class is first used. Each constant is read by
 * reflection and falls back to a hard-coded value when its lookup fails, and each method is cached
 * as a Method handle that stays null when it cannot be found. The public wrappers invoke a cached
 * handle when present and otherwise fall back to the input unchanged, null, false, the failed
 * Wi-Fi AP state, or no action. Calling init() forces that initialization at a chosen moment and
 * logs it.
 */
package com.zenvivel.init;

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

import com.zenvivel.log.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflection-based access to platform constants and methods that are hidden
 * or missing on some SDK levels.
 */
public final class MissedApi {
    /**
     * Filled from the internal styleable class in one try block; if a later lookup fails, the
     * earlier fields keep their values and the rest stay null or 0.
     */
    public static int[] appWidgetProviderInfoStyleable;
    public static int appWidgetConfigureAttr;
    public static int appWidgetInitialLayoutAttr;
    public static int appWidgetMinHeightAttr;
    public static int appWidgetMinWidthAttr;
    public static int appWidgetUpdatePeriodMillisAttr;

    /**
     * Shift and mask split the pointer index out of a MotionEvent action; with the fallbacks 8 and
     * 0xff00, an action of 0x0105 gives (0x0105 & 0xff00) >> 8 = 1.
     */
    public static int pointerIndexShift;

    public static int pointerIndexMask;

    /**
     * These three fall back to the literal framework strings when the Intent fields cannot be
     * read.
     */
    public static String externalAppsAvailableAction;

    public static String externalAppsUnavailableAction;

    public static String changedPackageListExtra;

    public static final int wifiApStateEnabling;

    public static final int wifiApStateEnablingFallback;
    public static final int wifiApStateFailed;

    public static final String manageAllApplicationsAction;

    public static final String mobileDataSetting;

    /**
     * Read from android.os.Power, then android.os.PowerManager, else 255.
     */
    public static final int brightnessOn;

    /**
     * Cached handles, each null when its lookup failed; every wrapper checks for null before
     * invoking.
     */
    static Method bitmapSameAsMethod;
    static Method getXVelocityWithIdMethod;
    static Method getXVelocityMethod;
    static Method currentToCanonicalPackageNamesMethod;
    static Method getGlobalSearchActivityMethod;
    static Method getMobileDataEnabledMethod;
    static Method setMobileDataEnabledMethod;
    static Method getWifiApStateMethod;
    static Method setWifiApEnabledMethod;
    static Method clearViewsMethod;

    static {
        // All class lookups by name in this block go through the system class loader.
        ClassLoader cl = ClassLoader.getSystemClassLoader();

        try {
            Class<?> ctl = cl.loadClass("com.android.internal.R$styleable");

            appWidgetProviderInfoStyleable = (int[]) ctl.getDeclaredField(
                    "AppWidgetProviderInfo").get(null);
            appWidgetConfigureAttr = (Integer) ctl.getDeclaredField(
                    "AppWidgetProviderInfo_configure").get(null);
            appWidgetInitialLayoutAttr = (Integer) ctl.getDeclaredField(
                    "AppWidgetProviderInfo_initialLayout").get(null);
            appWidgetMinHeightAttr = (Integer) ctl.getDeclaredField(
                    "AppWidgetProviderInfo_minHeight").get(null);
            appWidgetMinWidthAttr = (Integer) ctl.getDeclaredField(
                    "AppWidgetProviderInfo_minWidth").get(null);
            appWidgetUpdatePeriodMillisAttr = (Integer) ctl.getDeclaredField(
                    "AppWidgetProviderInfo_updatePeriodMillis").get(null);
        } catch (Exception e) {
        }

        // The literal is kept when the Settings field is missing or unreadable.
        String value = "android.settings.MANAGE_ALL_APPLICATIONS_SETTINGS";
        try {
            value = (String) Settings.class.getDeclaredField(
                    "ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS").get(null);
        } catch (Exception e) {
        }
        manageAllApplicationsAction = value;

        String dataSetting;
        try {
            // Settings.Secure is tried first, then Settings.Global, and the plain name mobile_data
            // last.
            Class<?> securesettings = cl.loadClass("android.provider.Settings$Secure");
            dataSetting = (String) securesettings.getDeclaredField("MOBILE_DATA").get(null);
        } catch (Exception e) {
            try {
                Class<?> globalsettings = cl.loadClass("android.provider.Settings$Global");
                dataSetting = (String) globalsettings.getDeclaredField("MOBILE_DATA").get(null);
            } catch (Exception e2) {
                dataSetting = "mobile_data";
            }
        }
        mobileDataSetting = dataSetting;

        int brightnessOnTemp = 255;
        try {
            // A missing android.os.Power class leads to PowerManager, and if that lookup also
            // fails the 255 set above is kept; a missing or unreadable field on Power itself sets
            // 255 without trying PowerManager.
            brightnessOnTemp = Class.forName("android.os.Power").getDeclaredField("BRIGHTNESS_ON")
                    .getInt(null);
        } catch (ClassNotFoundException e) {
            try {
                brightnessOnTemp = Class.forName("android.os.PowerManager")
                        .getDeclaredField("BRIGHTNESS_ON").getInt(null);
            } catch (ClassNotFoundException | NoSuchFieldException | IllegalArgumentException | IllegalAccessException e3) {
            }
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e2) {
            brightnessOnTemp = 255;
        }
        brightnessOn = brightnessOnTemp;
        // 12 is the value kept when the WifiManager field cannot be read.
        int stateEnabledTemp = 12;
        try {
            Field field = WifiManager.class.getDeclaredField("WIFI_AP_STATE_ENABLING");
            stateEnabledTemp = field.getInt(null);
        } catch (Exception e) {
            stateEnabledTemp = 12;
        }
        wifiApStateEnabling = stateEnabledTemp;

        stateEnabledTemp = 13;
        try {
            Field field = WifiManager.class.getDeclaredField("WIFI_AP_STATE_ENABLING");
            stateEnabledTemp = field.getInt(null);
        } catch (Exception e) {
            stateEnabledTemp = 13;
        }
        wifiApStateEnablingFallback = stateEnabledTemp;

        // 12 is kept only when the value cannot be read.
        int stateFailedTemp = 12;
        try {
            Field field = WifiManager.class.getDeclaredField("WIFI_AP_STATE_FAILED");
            stateFailedTemp = field.getInt(null);
        } catch (Exception e) {
        }
        wifiApStateFailed = stateFailedTemp;

        try {
            Field field = Intent.class.getDeclaredField("EXTRA_CHANGED_PACKAGE_LIST");
            changedPackageListExtra = (String) field.get(null);
        } catch (Exception e) {
            changedPackageListExtra = "android.intent.extra.changed_package_list";
        }
        try {
            Field field = Intent.class.getDeclaredField("ACTION_EXTERNAL_APPLICATIONS_AVAILABLE");
            externalAppsAvailableAction = (String) field.get(null);
        } catch (Exception e) {
            externalAppsAvailableAction = "android.intent.action.EXTERNAL_APPLICATIONS_AVAILABLE";
        }
        try {
            Field field = Intent.class
                    .getDeclaredField("ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE");
            externalAppsUnavailableAction = (String) field.get(null);
        } catch (Exception e) {
            externalAppsUnavailableAction = "android.intent.action.EXTERNAL_APPLICATIONS_UNAVAILABLE";
        }

        try {
            Field field = MotionEvent.class.getDeclaredField("ACTION_POINTER_INDEX_SHIFT");
            pointerIndexShift = (Integer) field.get(null);
        } catch (Exception e) {
            pointerIndexShift = 8;
        }
        try {
            Field field = MotionEvent.class.getDeclaredField("ACTION_POINTER_INDEX_MASK");
            pointerIndexMask = (Integer) field.get(null);
        } catch (Exception e) {
            pointerIndexMask = 0xff00;
        }

        // Bitmap.sameAs is only looked up here; Bitmap_sameAs falls back to equals when the handle
        // is null.
        try {
            Method method = Bitmap.class
                    .getDeclaredMethod("sameAs", new Class[] { Bitmap.class });
            bitmapSameAsMethod = method;
        } catch (Exception e) {
        }

        // Both VelocityTracker handles share one try, so if the getXVelocity(int) lookup fails the
        // no-argument handle is left null too.
        try {
            Method method = VelocityTracker.class.getDeclaredMethod("getXVelocity", int.class);
            getXVelocityWithIdMethod = method;
            method = VelocityTracker.class.getDeclaredMethod("getXVelocity");
            getXVelocityMethod = method;
        } catch (Exception e) {
        }

        try {
            Method method = PackageManager.class.getDeclaredMethod("currentToCanonicalPackageNames",
                    new Class[] { String[].class });
            currentToCanonicalPackageNamesMethod = method;
        } catch (Exception e) {
        }

        try {
            Method method = SearchManager.class.getDeclaredMethod("getGlobalSearchActivity");
            getGlobalSearchActivityMethod = method;
        } catch (Exception e) {
        }

        try {
            Method method = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            getMobileDataEnabledMethod = method;
        } catch (NoSuchMethodException e) {
        }

        try {
            // Boolean.TYPE selects the primitive boolean parameter, so the lookup matches
            // setMobileDataEnabled(boolean).
            Method method = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled",
                    new Class[] { Boolean.TYPE });
            setMobileDataEnabledMethod = method;
        } catch (NoSuchMethodException e) {
        }

        try {
            Method method = WifiManager.class.getDeclaredMethod("getWifiApState");
            getWifiApStateMethod = method;
        } catch (NoSuchMethodException e) {
        }

        try {
            Method method = WifiManager.class.getDeclaredMethod("setWifiApEnabled",
                    new Class[] { WifiConfiguration.class, Boolean.TYPE });
            setWifiApEnabledMethod = method;
        } catch (NoSuchMethodException e) {
        }

        try {
            Method method = AppWidgetHost.class.getDeclaredMethod("clearViews", new Class[0]);
            // Made accessible so the handle can be invoked even when clearViews is not public.
            method.setAccessible(true);
            clearViewsMethod = method;
        } catch (NoSuchMethodException e) {
        }
    }

    /**
     * Does no work of its own; calling any static method runs the static initializer above, so
     * this lets startup choose when the lookups happen.
     */
    public static void init() {
        Logger.logI("Init MissedAPI");
    }

    /**
     * Uses Bitmap.sameAs when found; any failure of that call, including a null bitmap as the
     * target, falls through to equals, and a null bitmap then yields false.
     */
    public static boolean Bitmap_sameAs(Bitmap bitmap, Bitmap otherBitmap) {
        if (bitmapSameAsMethod != null) {
            try {
                return (Boolean) bitmapSameAsMethod.invoke(bitmap, otherBitmap);
            } catch (Exception e) {
            }
        }
        if (bitmap != null) {
            return bitmap.equals(otherBitmap);
        } else {
            return false;
        }
    }

    /**
     * The fallback ignores id and returns tracker.getXVelocity(); a null tracker fails there with
     * NullPointerException.
     */
    public static float VelocityTracker_getXVelocity(VelocityTracker tracker, int id) {
        if (getXVelocityWithIdMethod != null) {
            try {
                return (Float) getXVelocityWithIdMethod.invoke(tracker, new Object[] { id });
            } catch (Exception e) {
            }
        }
        return tracker.getXVelocity();
    }

    /**
     * Without the handle, or when the call throws, the given array is returned as is, so each name
     * stays its current one.
     */
    public static String[] PackageManager_currentToCanonicalPackageNames(PackageManager packageManager, String[] packages) {
        if (currentToCanonicalPackageNamesMethod != null) {
            try {
                return (String[]) currentToCanonicalPackageNamesMethod.invoke(packageManager,
                        new Object[] { packages });
            } catch (Exception e) {
            }
        }
        return packages;
    }

    /**
     * Returns null when the method is missing or its call fails, so callers must handle null.
     */
    public static ComponentName SearchManager_getGlobalSearchActivity(
            SearchManager searchManager) {

        if (getGlobalSearchActivityMethod != null) {
            try {
                return (ComponentName) getGlobalSearchActivityMethod.invoke(searchManager,
                        new Object[] {});
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * false means either mobile data is off or the state could not be read; the two cases are not
     * told apart.
     */
    public static boolean ConnectivityManager_getMobileDataEnabled(ConnectivityManager manager) {
        boolean value = false;
        if (getMobileDataEnabledMethod != null) {
            try {
                value = (Boolean) getMobileDataEnabledMethod.invoke(manager,
                        new Object[] {});
            } catch (Exception e) {
            }
        }
        return value;
    }

    /**
     * Does nothing, without any signal, when the method is missing or the call throws.
     */
    public static void ConnectivityManager_setMobileDataEnabled(ConnectivityManager manager,
            boolean value) {
        if (setMobileDataEnabledMethod != null) {
            try {
                setMobileDataEnabledMethod.invoke(manager, new Object[] { value });
            } catch (Exception e) {
            }
        }
    }

    /**
     * Starts from wifiApStateFailed, so a missing method and a failed call both report that state.
     */
    public static int WifiManager_getWifiApState(WifiManager manager) {
        int value = wifiApStateFailed;
        if (getWifiApStateMethod != null) {
            try {
                value = (Integer) getWifiApStateMethod.invoke(manager,
                        new Object[] {});
            } catch (Exception e) {
                value = wifiApStateFailed;
            }
        }
        return value;
    }

    /**
     * Returns the method's own result, or false when it is missing or throws.
     */
    public static boolean WifiManager_setWifiApEnabled(WifiManager wifiManager,
            WifiConfiguration config, boolean enabled) {
        boolean value = false;
        if (setWifiApEnabledMethod != null) {
            try {
                value = (Boolean) setWifiApEnabledMethod.invoke(wifiManager, new Object[] {
                        config, enabled
                });
            } catch (Exception e) {
            }
        }
        return value;
    }

    /**
     * A null bitmap is passed on only from API 14; on older releases the call is skipped and the
     * canvas keeps its current bitmap.
     */
    public static void Canvas_setBitmap(Canvas canvas, Bitmap bitmap) {
        if (bitmap != null) {
            canvas.setBitmap(bitmap);
        } else {
            if (Build.VERSION.SDK_INT >= 14) {
                canvas.setBitmap(null);
            }
        }
    }

    /**
     * No-op when the handle is null; only the three reflection exceptions are caught, so a null
     * host makes invoke throw a NullPointerException that reaches the caller.
     */
    public static void AppWidgetHost_clearViews(AppWidgetHost appWidgetHost) {
        if (clearViewsMethod != null) {
            try {
                clearViewsMethod.invoke(appWidgetHost, new Object[0]);
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
    }
}
