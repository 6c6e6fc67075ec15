package com.zenvivel.weather.ui.main;

import com.zenvivel.weather.App;

import rx.functions.Action1;

/**
 * No preview: the dialog stays without a picture, the share buttons still send the file.
 */
final class ShareImageErrorAction implements Action1<Throwable> {
    final ShareFragmentDialog dialog;

    ShareImageErrorAction(ShareFragmentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void call(Throwable throwable) {
        App.logger.e("share", "preview error", throwable);
    }
}
