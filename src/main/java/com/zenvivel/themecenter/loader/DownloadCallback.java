/*
 * Tracks one theme download started through DownloadManager2 and mirrors its state into the
 * WebView page through JavaScript calls. Progress is stored as a percentage in the shared
 * downloadProgress map under the key itemType_themeName, which ThemeJsBridge.CancelDL reads. When
 * the download ends or fails, the entry and the URL's handler are removed from the manager's maps.
 * A finished file is SHA-1 checked and then either handed to CopyThemeTask on the thread pool or
 * downloaded again with this same callback.
 */
package com.zenvivel.themecenter.loader;

import android.webkit.WebView;

import com.zenvivel.commons.thread.ThreadUtils;
import com.zenvivel.themecenter.util.HashUtils;
import com.zenvivel.weather.App;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public final class DownloadCallback extends RequestCallBack<File> {

    private String taskUrl;
    protected String itemType;
    protected String itemTitle;
    protected String filePath;
    protected String elementId;
    protected String themeName;
    protected int progress;
    protected WebView webView;
    /**
     * Compared with plain string equality, so the page must supply it in the same text form that
     * HashUtils.getSHA1 returns.
     */
    protected String expectedSha1;

    public DownloadCallback(String taskUrl, String filePath, String themeName, String elementId, String itemTitle, String itemType,
                            WebView webView, String expectedSha1) {
        this.filePath = filePath;
        this.elementId = elementId;
        this.itemTitle = itemTitle;
        this.themeName = themeName;
        this.itemType = itemType;
        this.taskUrl = taskUrl;
        this.webView = webView;
        this.expectedSha1 = expectedSha1;
    }

    @Override
    public void onStart() {
        this.setRate(50);
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        super.onLoading(total, current, isUploading);
        // Integer percentage of bytes received, e.g. 300 of 1200 bytes gives 100*300/1200 = 25.
        progress = (int) (100 * current / total);
        DownloadManager2.downloadProgress.put(itemType + "_" + themeName, progress);
        if (webView != null) {
            // The page gets the current percentage, or 0 when the computed value is not positive.
            if (progress > 0) {
                webView.loadUrl("javascript:setProgress('" + elementId + "'," + progress + ",'" + itemType + "')");
            }
            else {

                webView.loadUrl("javascript:setProgress('" + elementId + "',0,'" + itemType + "')");
            }
        }
    }

    @Override
    public void onSuccess(ResponseInfo<File> responseInfo) {
        try {
            String path = filePath;
            String sha1 = HashUtils.getSHA1(new FileInputStream(new File(path)));
            // Both entries are cleared before the checksum test, so a retry adds them again
            // through download() and onLoading.
            if (DownloadManager2.getInstance().downloadHandlers.containsKey(taskUrl)) {
                DownloadManager2.getInstance().downloadHandlers.remove(taskUrl);
            }
            if (DownloadManager2.downloadProgress.containsKey(itemType + "_" + themeName)) {
                DownloadManager2.downloadProgress.remove(itemType + "_" + themeName);
            }

            // Download again when the checksum does not match
            if (expectedSha1.equals(sha1)) {
                ThreadUtils.runOnPool(new CopyThemeTask(this));
            } else {
                // Reuses this callback and the same path with resume enabled, so the retry reports
                // progress to the same page element.
                DownloadManager2.getInstance().download(taskUrl, path, true, false, this);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(HttpException exception, String message) {
        exception.printStackTrace();
        if (DownloadManager2.getInstance().downloadHandlers.containsKey(taskUrl)) {
            DownloadManager2.getInstance().downloadHandlers.remove(taskUrl);
        }
        if (DownloadManager2.downloadProgress.containsKey(itemType + "_" + themeName)) {
            DownloadManager2.downloadProgress.remove(itemType + "_" + themeName);
        }
        // 416: requested range not satisfiable, the partial file is unusable
        if (exception.getExceptionCode() == 416) {
            new File(filePath).delete();
        }
        // Resets this element's page button to its download state.
        webView.loadUrl("javascript:setButton('" + elementId + "','download','" + itemType + "')");
    }

    @Override
    public void onCancelled() {
        // Only the handler entry is removed here, so the progress entry stays and CancelDL can
        // still return the last percentage.
        super.onCancelled();
        App.logger.d("cancel", "cancel");
        if (DownloadManager2.getInstance().downloadHandlers.containsKey(taskUrl)) {
            DownloadManager2.getInstance().downloadHandlers.remove(taskUrl);
        }

    }
}
