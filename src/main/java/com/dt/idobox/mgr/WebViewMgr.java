/*
 * Opens a URL in the in-app web view when API_WebView.getInstance returns an instance. Otherwise
 * it falls back to an ACTION_VIEW intent handled by whatever app accepts the URL.
 */
package com.dt.idobox.mgr;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import api.webview.API_WebView;

public class WebViewMgr {

    public void startWebViewActivity(Context c, String urlStr, String title) {
        if (API_WebView.getInstance() != null) {
            API_WebView.getInstance().startWebViewActivity(c, urlStr, title);
        } else {
            startSystemWebView(c, urlStr);
        }
    }

    public void startWebViewActivity(Context c, String urlStr) {
        if (API_WebView.getInstance() != null) {
            API_WebView.getInstance().startWebViewActivity(c, urlStr);
        } else {
            startSystemWebView(c, urlStr);
        }
    }

    /**
     * No FLAG_ACTIVITY_NEW_TASK is added here, so Android requires c to be an Activity context.
     * Uri.parse does not check the string, and startActivity throws when no app can handle the
     * URI.
     */
    public void startSystemWebView(Context c, String urlStr) {
        Intent it = new Intent();
        it.setAction(Intent.ACTION_VIEW);
        it.setData(Uri.parse(urlStr));
        c.startActivity(it);
    }
}
