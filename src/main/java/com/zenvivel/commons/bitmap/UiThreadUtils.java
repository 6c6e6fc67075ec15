package com.zenvivel.commons.bitmap;

import android.os.Looper;

public final class UiThreadUtils {
    /**
     * Throws IllegalStateException when called off the UI thread.
     */
    public static void ensureUiThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("must be called on the UI thread");
        }
    }
}
