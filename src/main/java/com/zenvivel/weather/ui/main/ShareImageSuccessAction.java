package com.zenvivel.weather.ui.main;

import android.graphics.Bitmap;

import rx.functions.Action1;

final class ShareImageSuccessAction implements Action1<Bitmap> {
    final ShareFragmentDialog dialog;

    ShareImageSuccessAction(ShareFragmentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void call(Bitmap bitmap) {
        dialog.mShareImage.setImageBitmap(bitmap);
    }
}
