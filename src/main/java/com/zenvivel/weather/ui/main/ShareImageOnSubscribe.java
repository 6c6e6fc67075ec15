package com.zenvivel.weather.ui.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import rx.Observable;
import rx.Subscriber;

/**
 * Decodes the captured picture for the dialog's preview.
 */
final class ShareImageOnSubscribe implements Observable.OnSubscribe<Bitmap> {
    final ShareFragmentDialog dialog;

    ShareImageOnSubscribe(ShareFragmentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void call(Subscriber<? super Bitmap> subscriber) {
        Bitmap bitmap = BitmapFactory.decodeFile(dialog.imagePath);
        if (bitmap == null) {
            subscriber.onError(new RuntimeException("cannot decode " + dialog.imagePath));
        } else {
            subscriber.onNext(bitmap);
            subscriber.onCompleted();
        }
    }
}
