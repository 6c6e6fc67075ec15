/*
 * Background step after a verified download: copies the downloaded theme file under the callback's
 * theme name, then posts a ThemeUsedTask to the UI thread to update the page.
 */
package com.zenvivel.themecenter.loader;

import com.zenvivel.commons.thread.ThreadUtils;
import com.zenvivel.commons.theme.ThemeFiles;

import java.io.File;

final class CopyThemeTask implements Runnable {
    final DownloadCallback callback;

    CopyThemeTask(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ThemeFiles.themeCenterDownLoadCopy(new File(callback.filePath), callback.themeName, "");
        ThreadUtils.runOnUi(new ThemeUsedTask(this));
    }
}
