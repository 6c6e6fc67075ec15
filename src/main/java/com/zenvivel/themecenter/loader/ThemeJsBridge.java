/*
 * Object exposed to the theme-center web page. Its @JavascriptInterface methods start and cancel
 * theme downloads, open store links, hand over the initial JSON and apply a theme to the weather
 * widget. Downloads go to DownloadManager2 with a DownloadCallback that reports back into the same
 * WebView. Applying records the button id and theme name, starts WidgetUpdateService and shows a
 * spinner. The ApplyResultReceiver registered in the constructor then calls useSuccess or
 * useFailure, which use those recorded values, and destroy unregisters that receiver and drops the
 * activity.
 */
package com.zenvivel.themecenter.loader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.zenvivel.commons.thread.ThreadUtils;
import com.zenvivel.themecenter.storage.ThemeStats;
import com.zenvivel.themecenter.theme.ThemeActivity;
import com.zenvivel.themecenter.ui.WebThemeFragment;
import com.zenvivel.themecenter.util.ThemeUtils;
import com.zenvivel.weather.App;
import com.zenvivel.weather.R;
import com.zenvivel.weather.theme_widget.WeatherAppWidgetProvider;
import com.zenvivel.weather.theme_widget.WidgetUpdateService;
import com.zenvivel.weather.util.ToastUtil;

import java.io.File;

public final class ThemeJsBridge {
    Activity activity;
    public WebView webView;
    /**
     * Set by use and read by useSuccess and useFailure, so a result refers to the item the page
     * most recently asked to apply.
     */
    public String buttonId;
    public String themeName;
    private BroadcastReceiver receiver;
    private ProgressDialog progressDialog;
    /**
     * Starts true; the page changes it through setIsCloseWebView, and the hosting code reads it
     * through isCloseWebView.
     */
    private boolean closeWebView = true;

    public ThemeJsBridge(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zenvivel.weather.widget.theme.use.failure");
        filter.addAction("com.zenvivel.weather.widget.theme.use.success");
        receiver = new ApplyResultReceiver(this);
        LocalBroadcastManager.getInstance(this.activity).registerReceiver(receiver, filter);
    }

    @JavascriptInterface
    public void dlByWeb(String itemUrl, String itemTitle, String itemName, String elementId,
                        String itemType, String sha1) {
        // itemName becomes the downloaded file's name, so a name with a directory part, or "." or
        // "..", is rejected and nothing happens.
        if (!isSingleFileName(itemName)) {
            return;
        }
        DownloadCallback callback = new DownloadCallback(itemUrl, ThemeUtils.getThemeDLPath(itemName),
                itemName, elementId, itemTitle, itemType, webView, sha1);
        // Only theme items are downloaded; for any other type the callback is built but never
        // used.
        if ("theme".equals(itemType)) {
            ThemeStats.themedownload(ThemeActivity.pageTag, itemName);
            DownloadManager2.getInstance().download(itemUrl, ThemeUtils.getThemeDLPath(itemName), true, false, callback);
        }
    }

    private static boolean isSingleFileName(String name) {
        if (name == null) {
            return true;
        }
        // True when the name has no path components: e.g. "rain" passes, while "a/rain" fails
        // because getName() gives "rain".
        return name.equals(new File(name).getName()) && !".".equals(name) && !"..".equals(name);
    }

    @JavascriptInterface
    public void openGooglePlay(String url) {
        ThemeLoader.openGooglePaly(url);
    }

    @JavascriptInterface
    public String getInitJson() {
        // Returns the init JSON only while WebThemeFragment.sVisible is false and then sets it, so
        // repeated calls get an empty string.
        if (!WebThemeFragment.sVisible) {
            WebThemeFragment.sVisible = true;
            return ThemeUtils.getInitJson(activity);
        }
        return "";
    }

    @JavascriptInterface
    public void setIsCloseWebView(boolean close) {
        this.closeWebView = close;
    }

    public boolean isCloseWebView() {
        return closeWebView;
    }

    @JavascriptInterface
    public void use(String itemName, String pkgName, String elementId) {

        buttonId = elementId;
        themeName = itemName;

        AppWidgetManager widgetManager = AppWidgetManager.getInstance(this.activity);
        ComponentName component = new ComponentName(this.activity, WeatherAppWidgetProvider.class);
        int[] appIds = widgetManager.getAppWidgetIds(component);
        // Both precondition failures show a toast and reset the button without showing the spinner
        // or starting the service.
        if (appIds.length == 0) {
            ToastUtil.toast(activity,activity.getString(R.string.no_widget),Toast.LENGTH_SHORT);
            ThreadUtils.runOnUi(new NoWidgetTask(this));
            return;
        } else if (App.getInstance().getILocationStore().getLocations().size() == 0) {
            ToastUtil.toast(activity,activity.getString(R.string.please_add_location),Toast.LENGTH_SHORT);
            ThreadUtils.runOnUi(new NoLocationTask(this));
            return;
        }

        // An installed theme package is applied directly, otherwise its downloaded apk is used
        boolean isDownload = false;
        try {
            // getPackageInfo succeeds only for an installed theme package; the
            // NameNotFoundException path selects the downloaded apk instead.
            this.activity.getPackageManager().getPackageInfo(pkgName, 0);
            isDownload = true;
        } catch (PackageManager.NameNotFoundException e) {
            isDownload = false;
            e.printStackTrace();
        }

        Intent intent = null;
        if (isDownload) {
            intent = WidgetUpdateService.createApplyThemeIntent(activity, pkgName, null);
            showApplyProgress(true);
        } else {
            String apkPath = ThemeUtils.getThemeApkPath(pkgName);
            // With no apk path the spinner is never shown and the service is not started, so the
            // page button stays as it was.
            if (TextUtils.isEmpty(apkPath)) {
                ToastUtil.toast(activity, activity.getString(R.string.file_lost), Toast.LENGTH_SHORT);
                return;
            }
            intent = WidgetUpdateService.createApplyThemeIntent(activity, pkgName, apkPath);
            showApplyProgress(true);
        }
        // The spinner stays up until ApplyResultReceiver sees a success or failure broadcast.
        this.activity.startService(intent);
        ThemeStats.themeApply(ThemeActivity.pageTag, pkgName);
    }

    @JavascriptInterface
    public int CancelDL(String taskUrl, String elementId, String itemType, String itemName) {
        // Cancels first, then returns the last stored percentage for this item, or -1 if none was
        // recorded; the entry is not removed here.
        DownloadManager2.getInstance().cancel(taskUrl);
        if (DownloadManager2.downloadProgress.get(itemType + "_" + itemName) == null) {
            return -1;
        }
        return DownloadManager2.downloadProgress.get(itemType + "_" + itemName);
    }

    @JavascriptInterface
    public void setTitle(String title, String subTitle, String logo, String share) {

    }

    public void useSuccess() {
        webView.loadUrl("javascript:setButton('" + buttonId + "','used','" + themeName + "')");
        // After the page update, a broadcast announces the theme change with the same action that
        // ThemeUsedTask sends after a download.
        Intent intent = new Intent("com.zenvivel.weather.widget.theme.changed");
        activity.sendBroadcast(intent);
    }

    public void useFailure() {
        webView.loadUrl("javascript:setButton('" + buttonId + "','use','" + themeName + "')");
    }

    public void closeLayer() {
        webView.loadUrl("javascript:closeLayer()");
    }

    public void destroy() {
        // Unregistering first keeps late apply results from reaching useSuccess, which needs the
        // activity cleared below.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        receiver = null;
        activity = null;
        progressDialog = null;
    }

    void showApplyProgress(boolean show) {
        if (!show && progressDialog != null) {
            progressDialog.dismiss();
            return;
        } else if (show) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setIndeterminate(true);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(activity.getString(R.string.applying_theme));
                progressDialog.setCancelable(false);
            }
            progressDialog.show();
        }
    }
}
