package com.lanvenor.autoupdater.utils;

import android.content.Context;

/**
 * The library ships no R class; its layouts, ids and strings are found by name in the host app.
 */
public final class ResourceUtils {
    public static int getLayoutResIDByName(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getIdResIDByName(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getStringResIDByName(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
