/*
 * Hosts the theme website in a WebView whose start URL comes from the "path" argument.
 * onCreateView configures caching and JavaScript, exposes ThemeJsBridge and this fragment to page
 * scripts, loads the page and registers on the event bus. onDestroyView undoes the registration
 * and tears down the bridge. Links to the start URL's host stay inside the WebView, links to other
 * hosts go to an external viewer, and load errors show a bundled error page. When a
 * ThemeChangedEvent arrives, updateStatus pushes the current theme and the deleted theme names to
 * the page as JSON.
 */
package com.zenvivel.themecenter.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvivel.commons.bitmap.FileUtils;
import com.zenvivel.commons.prefs.SharedPrefs;
import com.zenvivel.themecenter.events.ThemeChangedEvent;
import com.zenvivel.themecenter.loader.ThemeJsBridge;
import com.zenvivel.themecenter.util.ThemeUtils;
import com.zenvivel.weather.App;
import com.zenvivel.weather.R;
import com.zenvivel.weather.theme_widget.ThemeConfigStore;

import java.io.File;

public final class WebThemeFragment extends Fragment {

    private Bundle arguments;

    public WebView webView;
    public static boolean sVisible;
    public ProgressBar progressBar;

    private ThemeJsBridge jsBridge;

    private WebSettings webSettings;

    /**
     * Keeping the path in the arguments bundle lets it survive the system re-creating the
     * fragment.
     */
    public static WebThemeFragment newInstance(String path) {
        WebThemeFragment customFragment = new WebThemeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        customFragment.setArguments(bundle);
        return customFragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        arguments = getArguments();
        View inflate = inflater.inflate(R.layout.setting_theme_webview_layout, container, false);
        progressBar = (ProgressBar) inflate.findViewById(R.id.web_load_progress);
        webView = (WebView) inflate.findViewById(com.dt.idobox.R.id.webview);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setAppCacheEnabled(true);
        // The app cache and the web database live in separate folders under the activity's cache
        // directory; the chrome client deletes the matching folder when either quota is exceeded.
        webSettings.setAppCachePath(getActivity().getCacheDir().getAbsolutePath() + File.separator + "h5Cache");
        webSettings.setDatabasePath(getActivity().getCacheDir().getAbsolutePath() + File.separator + "h5DBCache");
        // 8 * 1024 * 1024 = 8,388,608 bytes, an 8 MB cap on the app cache.
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webView.setBackgroundColor(0);
        webView.setWebViewClient(new WebViewHandler());
        webView.setWebChromeClient(new WebChromeHandler());
        this.jsBridge = new ThemeJsBridge(getActivity(), webView);
        // Page scripts see the bridge as android_theme_itfc and this fragment as errorPage. On
        // current Android versions only methods marked @JavascriptInterface are callable, which
        // for this fragment is reload.
        this.webView.addJavascriptInterface(this.jsBridge, "android_theme_itfc");
        this.webView.addJavascriptInterface(this, "errorPage");
        this.webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        this.webView.loadUrl(this.arguments.getString("path"));
        // Paired with the unregister in onDestroyView; EventBus finds onEventMainThread by its
        // name and calls it on the main thread.
        de.greenrobot.event.EventBus.getDefault().register(this);
        return inflate;
    }

    private final class WebViewHandler extends WebViewClient {

        /**
         * Returning true stops the WebView's own handling, so same-host links are loaded
         * explicitly. A URL without a host, such as a mailto: URL, compares unequal and goes to
         * ACTION_VIEW.
         */
        @Override
        public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Only pages of the theme site load here, beside the bridge; others open in the browser.
            if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(arguments.getString("path")).getHost())) {
                webView.loadUrl(url);
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            return true;
        }

        @Override
        public final void onReceivedError(WebView webView, int errCode, String desc, String failingUrl) {
            // Any load error replaces the page with the bundled error page and passes the device
            // language as a query parameter; that page can call reload to get the start URL.
            webView.loadUrl("file:///android_asset/errorPage.html?deviceLang="+ThemeUtils.getLanguageInfo());
        }
    }

    private final class WebChromeHandler extends WebChromeClient {

        /**
         * Returns true without filling resultMsg, so no popup WebView is attached.
         */
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            return true;
        }

        @Override
        public final void onCloseWindow(WebView window) {
            // When the page closes a window, the page's flushStatus script runs in the main
            // WebView.
            WebThemeFragment.this.webView.loadUrl("javascript:flushStatus()");
        }

        @Override
        @Deprecated
        public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
            // drop the app cache instead of raising the quota
            FileUtils.delete(WebThemeFragment.this.getActivity().getCacheDir().getAbsolutePath() + File.separator + "h5Cache");
        }

        @Override
        @Deprecated
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // drop the database cache instead of raising the quota
            FileUtils.delete(WebThemeFragment.this.getActivity().getCacheDir().getAbsolutePath() + File.separator + "h5DBCache");
        }

        @Override
        public final void onProgressChanged(WebView view, int progress) {
            // At 100 the bar hides. Below that, the bar is shown again if hidden, negative values
            // are clamped to 0, and 4 is added, so 0 draws as 4 and 96 as 100. The adjusted value
            // also goes to super.
            if (progress == 100) {
                WebThemeFragment.this.progressBar.setVisibility(View.GONE);
            } else {
                if(WebThemeFragment.this.progressBar.getVisibility() == View.GONE) {
                    WebThemeFragment.this.progressBar.setVisibility(View.VISIBLE);
                }
                if(progress<0) progress = 0;
                WebThemeFragment.this.progressBar.setProgress(progress+4);
            }
            super.onProgressChanged(view, progress);
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Unregistering here, not in onDestroy, matches the register in onCreateView, so each
        // created view holds one registration.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        if (this.jsBridge != null) {
            this.jsBridge.destroy();
        }
    }

    /**
     * Calls the page's updateStatus function with one JSON argument shaped {"theme":{"used":...,
     * "removed":[...], "use":...}}. "used" is left out when no current theme is stored, and
     * "removed" is an empty array when nothing was deleted. The "delete_theme" key that
     * LocalThemeFragment filled is cleared after reading, so each deletion is reported once.
     * Nothing happens before onCreateView has set webView.
     */
    public final void updateStatus() {
        if (this.webView != null) {
            WebView webView = this.webView;
            StringBuilder append = new StringBuilder().append("javascript:").append("updateStatus").append("('");
            String currentThemeName = ThemeConfigStore.getInstance(App.getInstance()).getCurrentThemePackageName();
            String themeResult = SharedPrefs.getString("delete_theme", "");
            JSONObject themeJson = new JSONObject();
            if (!TextUtils.isEmpty(currentThemeName)) {
                themeJson.put("used", currentThemeName);
            }
            themeJson.put("removed", themeResult.equals("") ? new JSONArray() : JSON.parseArray(themeResult));
            themeJson.put("use", ThemeUtils.getTheme(getActivity()));
            JSONObject resultJson = new JSONObject();
            resultJson.put("theme", themeJson);
            SharedPrefs.putString("delete_theme", "");
            webView.loadUrl(append.append(resultJson.toJSONString()).append("')").toString());
        }
    }

    /**
     * Called by page scripts as errorPage.reload() to get the start URL back.
     */
    @JavascriptInterface
    public final String reload() {
        return this.arguments.getString("path");
    }

    /**
     * Returns true when the bridge says the WebView can close; otherwise it asks the bridge to
     * close a layer and returns false.
     */
    public final boolean canBack() {
        if (this.jsBridge.isCloseWebView()) {
            return true;
        }
        this.jsBridge.closeLayer();
        return false;
    }

    /**
     * Runs on the main thread for each posted ThemeChangedEvent, keeping the page in step with
     * theme applies.
     */
    public final void onEventMainThread(ThemeChangedEvent event) {
        updateStatus();
    }
}
