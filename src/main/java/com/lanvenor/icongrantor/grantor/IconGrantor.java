package com.lanvenor.icongrantor.grantor;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lanvenor.analyticsone.AnalyticsOne;
import com.lanvenor.analyticsone.WebViewBridge;

/**
 * The grantor behind the web page (webview.WebViewLauncher) that shortcuts open. The host creates
 * it and calls initGrantor(); from then on getInstance() hands the same grantor, with its analytics
 * callback, to the page. Without a callback of the host's, the page reports to the app's AnalyticsOne.
 */
public final class IconGrantor {

    /**
     * Lets the host attach its analytics bridge (and a chrome client) to the page's WebView.
     */
    public interface AnalyticsCallback {
        void registerJsInterface(Activity activity, WebView webView, WebChromeClient chromeClient);
    }

    private static IconGrantor instance;
    private AnalyticsCallback analyticsCallback;

    public IconGrantor(Context context) {
        this(context, null);
    }

    /**
     * The context is not kept, so a grantor made by an activity does not hold it.
     */
    public IconGrantor(Context context, AnalyticsCallback analyticsCallback) {
        this.analyticsCallback = analyticsCallback != null ? analyticsCallback : new AnalyticsCallback() {
            @Override
            public void registerJsInterface(Activity activity, WebView webView, WebChromeClient chromeClient) {
                new WebViewBridge().register(AnalyticsOne.getInstance(activity), webView, chromeClient);
            }
        };
    }

    /**
     * The grantor the host initialised, else a new one for the application; a non-null callback
     * replaces the current one.
     */
    public static synchronized IconGrantor getInstance(Context context, AnalyticsCallback callback) {
        if (instance == null) {
            instance = new IconGrantor(context.getApplicationContext(), callback);
        } else if (callback != null) {
            instance.analyticsCallback = callback;
        }
        return instance;
    }

    public void initGrantor() {
        synchronized (IconGrantor.class) {
            instance = this;
        }
    }

    public AnalyticsCallback getAnalyticsCallback() {
        return analyticsCallback;
    }
}
