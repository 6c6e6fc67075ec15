/*
 * Final UI-thread step of a verified download: sets the element's page button to its use state,
 * calls the page's statDownload, and broadcasts the same theme-changed action that
 * ThemeJsBridge.useSuccess sends.
 */
package com.zenvivel.themecenter.loader;

import android.content.Intent;

import com.zenvivel.commons.bitmap.AppEnvironment;

final class ThemeUsedTask implements Runnable {
    final CopyThemeTask task;

    ThemeUsedTask(CopyThemeTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.callback.webView.loadUrl("javascript:setButton('" + task.callback.elementId + "','use','" + task.callback.itemType + "')");
        task.callback.webView.loadUrl("javascript:statDownload('" + task.callback.elementId + "','" + task.callback.itemType + "')");
        Intent intent = new Intent();
        intent.setAction("com.zenvivel.weather.widget.theme.changed");
        AppEnvironment.getApplicationContext().sendBroadcast(intent);
    }
}
