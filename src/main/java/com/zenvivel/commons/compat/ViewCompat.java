/*
 * Wraps View and ViewGroup calls that exist only on newer platform versions, plus some hidden
 * internals. The static initializer probes for each method once by reflection through ReflectUtils
 * and records whether it is present. Each public method then calls the real API directly when the
 * probe found it, or does nothing and returns a neutral default. Hidden flag fields are read
 * reflectively so that callers can inspect drawing-cache state and private or group flags without
 * direct access.
 */
package com.zenvivel.commons.compat;

import android.annotation.TargetApi;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.zenvivel.commons.reflect.ReflectUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class ViewCompat {
	/**
	 * Presence is checked once at class load; each wrapper reads these flags instead of repeating
	 * the lookup.
	 */
	static final boolean hasSplitMotionEvents;
	static final boolean hasIsHardwareAccelerated;
	static final boolean hasSetLayerType;
	static final boolean hasBuildLayer;
	static final boolean hasSetCameraDistance;
	static final boolean hasGetLayerType;
	static final boolean hasSetLayerPaint;
	static final Method invalidateChildFastMethod;
	static int drawingCacheValidFlag;
	static final Field privateFlagsField;
	static final Field groupFlagsField;

	static {
		ClassLoader loader = ClassLoader.getSystemClassLoader();
		Class<?> View_class = ReflectUtils.loadClassNoThrow(loader,
				"android.view.View"), ViewGroup_class = ReflectUtils
				.loadClassNoThrow(loader, "android.view.ViewGroup");
		// A null result from the lookup is treated as the method being absent.
		hasSplitMotionEvents = ReflectUtils.findMethodNoThrow(ViewGroup_class,
				"setMotionEventSplittingEnabled", boolean.class) != null;
		hasIsHardwareAccelerated = ReflectUtils.findMethodNoThrow(View_class,
				"isHardwareAccelerated") != null;
		hasSetLayerType = ReflectUtils.findMethodNoThrow(View_class,
				"setLayerType", int.class, Paint.class) != null;
		hasBuildLayer = ReflectUtils.findMethodNoThrow(View_class, "buildLayer") != null;
		hasSetCameraDistance = ReflectUtils.findMethodNoThrow(View_class,
				"setCameraDistance", float.class) != null;
		hasGetLayerType = ReflectUtils.findMethodNoThrow(View_class,
				"getLayerType") != null;
		hasSetLayerPaint = ReflectUtils.findMethodNoThrow(View_class,
				"setLayerPaint", Paint.class) != null;
		invalidateChildFastMethod = ReflectUtils.findMethodNoThrow(
				ViewGroup_class, "invalidateChildFast", View.class, Rect.class);
		// The newer constant name PFLAG_DRAWING_CACHE_VALID is tried first, and the older
		// DRAWING_CACHE_VALID is tried only if that is not found.
		Field view_PFLAG_DRAWING_CACHE_VALID_field = ReflectUtils
				.findFieldNoThrow(View_class, "PFLAG_DRAWING_CACHE_VALID");
		if (view_PFLAG_DRAWING_CACHE_VALID_field == null)
			view_PFLAG_DRAWING_CACHE_VALID_field = ReflectUtils
					.findFieldNoThrow(View_class, "DRAWING_CACHE_VALID");
		// If neither field was found, the call on the null field throws, the catch swallows it,
		// and 0x8000 is kept.
		int drawingCacheValidFlag = 0x8000;
		try {
			// The constant is not public, so access must be granted before getInt can read it.
			view_PFLAG_DRAWING_CACHE_VALID_field.setAccessible(true);
			drawingCacheValidFlag = view_PFLAG_DRAWING_CACHE_VALID_field
					.getInt(null);
		} catch (Exception ex) {
		}
		ViewCompat.drawingCacheValidFlag = drawingCacheValidFlag;
		privateFlagsField = ReflectUtils.findFieldNoThrow(View_class,
				"mPrivateFlags");
		groupFlagsField = ReflectUtils.findFieldNoThrow(ViewGroup_class,
				"mGroupFlags");
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void setMotionEventSplittingEnabled(ViewGroup me,
			boolean split) {
		if (hasSplitMotionEvents) {
			me.setMotionEventSplittingEnabled(split);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static boolean isHardwareAccelerated(View me) {
		boolean result = false;
		if (hasIsHardwareAccelerated) {
			result = me.isHardwareAccelerated();
		}
		return result;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void setLayerType(View me, int layerType, Paint paint) {
		if (hasSetLayerType) {
			me.setLayerType(layerType, paint);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public static void buildLayer(View me) {
		if (hasBuildLayer) {
			me.buildLayer();
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public static void setCameraDistance(View me, float distance) {
		if (hasSetCameraDistance) {
			me.setCameraDistance(distance);
		}
	}

	public static void invalidateChildFast(ViewGroup viewGroup, View child,
			Rect dirty) {
		if (invalidateChildFastMethod != null) {
			try {
				invalidateChildFastMethod.invoke(viewGroup, child, dirty);
			} catch (Exception ex) {
				// Unlike the other wrappers, a failure here is printed rather than silently
				// ignored.
				ex.printStackTrace();
			}
		}
	}

	/**
	 * 获取当前对视图的绘制类型。 <br/>
	 * 有效的类型是： {@link View#LAYER_TYPE_NONE},
	 * {@link View#LAYER_TYPE_SOFTWARE} and
	 * {@link View#LAYER_TYPE_HARDWARE}.
	 * 
	 * @see View#LAYER_TYPE_NONE
	 * @see View#LAYER_TYPE_SOFTWARE
	 * @see View#LAYER_TYPE_HARDWARE
	 * 
	 * @see View#setLayerType(int, android.graphics.Paint)
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static int getLayerType(View me) {
		// LAYER_TYPE_NONE is returned when getLayerType is unavailable.
		int layertype = View.LAYER_TYPE_NONE;
		if (hasGetLayerType) {
			layertype = me.getLayerType();
		}
		return layertype;
	}

	/**
	 * 设置当前视图的层画笔。
	 * 
	 * @see View#getLayerType()
	 * @see View#setLayerType(int, android.graphics.Paint)
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public static void setLayerPaint(View me, Paint paint) {
		if (hasSetLayerPaint) {
			me.setLayerPaint(paint);
		}
	}

	public static boolean isDrawingCacheValid(View me) {
		boolean isDrawingCacheValid = false;
		if (me != null && privateFlagsField != null) {
			try {
				int privateFlags = privateFlagsField.getInt(me);
				// Every bit of the flag must be set; with the flag 0x8000, private flags of 0x8010
				// give true and 0x0010 give false.
				if ((privateFlags & drawingCacheValidFlag) == drawingCacheValidFlag) {
					isDrawingCacheValid = true;
				}
			} catch (Exception ex) {
			}
		}
		return isDrawingCacheValid;
	}

	public static int getPrivateFlags(View me) {
		// Zero is returned for a null view, a missing field, or a failed read, so it is
		// indistinguishable from no flags being set.
		int flags = 0;
		if (me != null && privateFlagsField != null) {
			try {
				flags = privateFlagsField.getInt(me);
			} catch (Exception ex) {
			}
		}
		return flags;
	}

	public static int getGroupFlags(ViewGroup me) {
		int flags = 0;
		if (me != null && groupFlagsField != null) {
			try {
				flags = groupFlagsField.getInt(me);
			} catch (Exception ex) {
			}
		}
		return flags;
	}
}
