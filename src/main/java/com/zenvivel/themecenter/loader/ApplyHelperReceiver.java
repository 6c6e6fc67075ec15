/*
 * Receives the local theme-apply result broadcasts for a ThemeApplyHelper. On either the failure
 * or the success action it hides the helper's progress dialog, unregisters itself so later results
 * are ignored, and then reports the outcome to the helper's callback.
 */
package com.zenvivel.themecenter.loader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ApplyHelperReceiver extends BroadcastReceiver {
    final ThemeApplyHelper helper;

    ApplyHelperReceiver(ThemeApplyHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if ("com.zenvivel.weather.widget.theme.use.failure".equals(intent.getAction())) {
            helper.showApplyProgress(false);
            helper.unregister();
            helper.callback.onFailure();
        }
        if ("com.zenvivel.weather.widget.theme.use.success".equals(intent.getAction())) {
            helper.showApplyProgress(false);
            helper.unregister();
            helper.callback.onSuccess();
        }
    }
}
