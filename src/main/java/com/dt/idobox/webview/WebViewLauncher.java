/*
 * The Activity that the desktop shortcut opens. It inflates its layout by name and logs a click
 * event. It then configures the WebView and loads WEBVIEW_REQUEST_URL. The back key walks the page
 * history before leaving the activity.
 */
package com.dt.idobox.webview;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dt.idobox.utils.LayoutResIDUtils;
import com.umeng.analytics.MobclickAgent;

public class WebViewLauncher extends Activity{

	private WebView mLicaiWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResIDUtils.getLayoutResIDByName(this, "ido_webview_icon_layout"));
		MobclickAgent.onEvent(this, "ido_webview_icon_clicked");
		mLicaiWebView = (WebView) findViewById(LayoutResIDUtils.getIdResIDByName(this, "ido_licai_viewview"));
		mLicaiWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		mLicaiWebView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
		// to an external browser.
		mLicaiWebView.setWebViewClient(new WebViewClient());
		mLicaiWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Logs the content-shown event each time a load reports 100 percent.
				if (newProgress == 100) {
					MobclickAgent.onEvent(WebViewLauncher.this, "ido_webview_content_show");
				}
			}
		});
		mLicaiWebView.loadUrl(WebViewContent.WEBVIEW_REQUEST_URL);

	}

	@Override
	public void onBackPressed() {
		// Back steps through the WebView history first and only finishes the activity when no
		// earlier page remains.
		if(mLicaiWebView.canGoBack()) {
			mLicaiWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
