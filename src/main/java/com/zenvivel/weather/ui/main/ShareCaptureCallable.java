package com.zenvivel.weather.ui.main;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import rx.Observable;
import rx.Subscriber;

/**
 * Draws the whole window into a PNG in the app's external cache and emits the file's path.
 */
final class ShareCaptureCallable implements Observable.OnSubscribe<String> {
    final MainActivity activity;

    ShareCaptureCallable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Subscriber<? super String> subscriber) {
        try {
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File(activity.getExternalCacheDir(), "share_weather.png");
            FileOutputStream out = new FileOutputStream(file);
            boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            bitmap.recycle();
            if (!written) {
                throw new IOException("Could not write " + file.getAbsolutePath());
            }
            subscriber.onNext(file.getAbsolutePath());
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }
}
