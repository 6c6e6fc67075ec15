/*
 * Receives the same theme-apply result broadcasts for a ThemeJsBridge, hides its progress dialog
 * and tells the web page whether the apply failed or succeeded. It stays registered until the
 * bridge's destroy unregisters it.
 */
package com.zenvivel.themecenter.loader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ApplyResultReceiver extends BroadcastReceiver {
    final ThemeJsBridge bridge;

    ApplyResultReceiver(ThemeJsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if ("com.zenvivel.weather.widget.theme.use.failure".equals(intent.getAction())) {
            bridge.showApplyProgress(false);
            bridge.useFailure();
        }
        if ("com.zenvivel.weather.widget.theme.use.success".equals(intent.getAction())) {
            bridge.showApplyProgress(false);
            bridge.useSuccess();
        }
    }
}
