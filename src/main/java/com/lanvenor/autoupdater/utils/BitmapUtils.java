package com.lanvenor.autoupdater.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapUtils {
    /**
     * Decodes a bitmap resource; null when the app has no such resource (e.g. no icon, id 0).
     */
    public static Bitmap readBitMap(Context context, int resId) {
        try {
            return BitmapFactory.decodeResource(context.getResources(), resId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
