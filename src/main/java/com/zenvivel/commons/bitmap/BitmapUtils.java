package com.zenvivel.commons.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapUtils {

    /**
     * Decodes a resource, sampled down by powers of two while it stays at least reqWidth x
     * reqHeight, to save memory on large images.
     */
    public static Bitmap loadBitmap(int resId, int reqWidth, int reqHeight) {
        Resources res = AppEnvironment.getApplicationContext().getResources();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= reqWidth
                && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeResource(res, resId, options);
    }
}
