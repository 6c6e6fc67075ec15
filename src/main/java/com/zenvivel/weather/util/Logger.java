/*
 * Holds a tag and offers logging entry points with empty bodies. Callers still evaluate their
 * arguments, such as concatenated debug strings, before each call returns.
 */
package com.zenvivel.weather.util;

import android.content.Context;

/**
 * Logger with output switched off; every method is a no-op.
 */
public final class Logger {
    /**
     * The tag is stored from the constructor; the two-argument overloads take their own tag
     * instead.
     */
    private String tag;

    private final boolean enabled = false;

    public Logger(String tag) {
        this.tag = tag;
    }

    public final void st(Context context,final String message) {
    }

    public final void lt(Context context,final String message) {
    }

    public final void e(final String message) {
    }

    public final void e(String tag, final String message) {
    }

    public final void e(String tag, final String message, Throwable tr) {
    }

    public final void d(final String message) {
    }

    public final void d(final String tag, final String message) {
    }

}
