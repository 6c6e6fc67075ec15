/*
 * Blurs a bitmap in place through one of three native routines from the "common" library, which
 * the static initializer loads once per process. Each public method checks the load flag before
 * every call, so a failed load sends all three to the same Java fallback, and the radius is then
 * ignored.
 */
package com.zenvivel.commons;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.zenvivel.commons.bitmap.DeviceCompat;
import com.zenvivel.commons.logging.Logger;

public class Native {
	/**
	 * False after any Throwable from loading, including UnsatisfiedLinkError, so a missing or
	 * incompatible library degrades instead of crashing class initialization.
	 */
	static boolean libraryLoaded;

	static {
		try {
			System.loadLibrary("common");
			libraryLoaded = true;
		} catch (Throwable e) {
			libraryLoaded = false;
			Logger.logE("could not load library", e);
			// The device description is logged next to the failure so the log shows which device
			// could not load the library.
			Logger.logE("----------------------------------------------------------"
					+ DeviceCompat.getDeviceDescription());
			Logger.logE("----------------------------------------------------------");
		}
	}

	public static void gingerBlur(Bitmap image, int radius) {
		if (libraryLoaded)
			a(image, radius);
		else {
			fallbackBlur(image);
		}
	}

	public static void simpleBlur(Bitmap image, int radius) {
		if (libraryLoaded)
			b(image, radius);
		else {
			fallbackBlur(image);
		}
	}

	public static void stackBlur(Bitmap image, int radius) {
		if (libraryLoaded)
			c(image, radius);
		else {
			fallbackBlur(image);
		}
	}

	// Without the native library the bitmap is only darkened with translucent black.
	private static void fallbackBlur(Bitmap image) {
		Canvas can = new Canvas(image);
		// 0x80000000 is ARGB black at alpha 0x80, about half opacity, drawn over the existing
		// pixels.
		can.drawColor(0x80000000);
	}

	private static native void a(Bitmap image, int radius);

	private static native void b(Bitmap image, int radius);

	private static native void c(Bitmap image, int radius);
}
