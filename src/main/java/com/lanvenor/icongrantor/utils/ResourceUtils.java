package com.lanvenor.icongrantor.utils;

import android.content.Context;

/**
 * The library ships no R class; its layout and ids are found by name in the host app.
 */
public final class ResourceUtils {
    public static int getLayoutResIDByName(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getIdResIDByName(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
