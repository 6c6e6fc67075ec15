/*
 * Shows a single web page in a WebView whose address comes from the data URI of the launching
 * intent. onCreate reads that URI and lets setWebView wire the layout views, the inner clients and
 * the settings before it loads anything, so the first request already uses them. The inner
 * WebViewClient keeps navigation inside the view and swaps in a bundled reload page on errors. The
 * activity itself is exposed to page scripts as NativeInterface, giving them the start URL and
 * whether analytics were registered, and back presses walk the page history before leaving.
 */
package com.lanvenor.icongrantor.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lanvenor.icongrantor.grantor.IconGrantor;
import com.lanvenor.icongrantor.utils.Logger;
import com.lanvenor.icongrantor.utils.ResourceUtils;

import java.io.File;
import java.util.Locale;

@SuppressLint("JavascriptInterface")
public class WebViewLauncher extends Activity {

	/**
	 * Base of the bundled asset pages; onReceivedError appends the error page name and a locale
	 * query to it.
	 */
	private final static String ASSET_URI = "file:///android_asset/";
	/**
	 * Set from the intent data in intentHandler; when the intent carries no URI it stays null and
	 * onCreate loads nothing.
	 */
	private Uri mNaviUrl;
	private WebView mWebView;
	private ProgressBar mProgressBar;

	private final static String LOG_TAG = "WebViewLauncher";

	/**
	 * Stays null when IconGrantor has no instance or no callback.
	 */
	private IconGrantor.AnalyticsCallback mAnalyticsCallback = null;
	/**
	 * Turns true only after the callback has registered its script interface, and page scripts
	 * read it through analytics().
	 */
	private boolean mAnalyticsEnable = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayoutResIDByName(this, "navigation"));

		// getInstance may return null here, so the callback is fetched only when an instance
		// exists.
		IconGrantor mIconGrantor = IconGrantor.getInstance(this, null);
		if (mIconGrantor != null) {
			mAnalyticsCallback = mIconGrantor.getAnalyticsCallback();
		}

		intentHandler();
		setWebView();

		if (mWebView != null && mNaviUrl != null) {
			mWebView.loadUrl(mNaviUrl.toString());
		}
	}

	private void intentHandler() {
		Intent intent = getIntent();
		mNaviUrl = intent.getData();
	}

	private void setWebView() {
		mWebView = (WebView) findViewById(ResourceUtils.getIdResIDByName(this, "webview"));
		mProgressBar = (ProgressBar) findViewById(ResourceUtils.getIdResIDByName(this,
				"web_load_progress"));
		if (Build.VERSION.SDK_INT >= 9) {
			mWebView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
		}

		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.setWebViewClient(new NaviWebViewClient());
		if (mAnalyticsCallback == null) {
			Logger.w(LOG_TAG, "AnalyticsCallback is null, ignore webview analytics!");
		} else {
			// The chrome client is only handed to the analytics callback in this branch, and
			// nothing else in this class installs it, so the progress bar updates depend on this
			// path.
			mAnalyticsCallback.registerJsInterface(this, mWebView, new NaviWebChromeClient());
			mAnalyticsEnable = true;
		}
		// Exposes reload() and analytics() to page scripts under this name.
		mWebView.addJavascriptInterface(this, "NativeInterface");

		WebSettings webSettings = mWebView.getSettings();
		// Below API 19 image loading starts switched off and is turned back on in onPageFinished,
		// so the page text is not held up by images.
		if (Build.VERSION.SDK_INT < 19) {
			webSettings.setLoadsImagesAutomatically(false);
		} else {
			mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			webSettings.setLoadsImagesAutomatically(true);
		}

		mWebView.setDownloadListener(new NaviDownLoadListener());

		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		// Html5本地缓存
		webSettings.setAppCacheEnabled(true);
		webSettings.setAppCachePath(getCacheDir().getAbsolutePath() + File.separator
				+ "navi_h5cache");
		webSettings.setDatabasePath(getCacheDir().getAbsolutePath() + File.separator
				+ "navi_h5dbcache");
		// 8 * 1024 * 1024 = 8,388,608 bytes for the HTML5 application cache kept under the app's
		// cache directory.
		webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setDatabaseEnabled(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSupportMultipleWindows(true);

		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);

		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

	}

	private class NaviWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			// Re-enables the images deferred in setWebView on older releases; on API 19 and up the
			// flag is already true and nothing changes.
			if (!view.getSettings().getLoadsImagesAutomatically()) {
				view.getSettings().setLoadsImagesAutomatically(true);
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link is loaded in this same view and true is returned, so no other app is
			// asked to open it.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Turns the root white and loads the bundled reload page with the locale as
			// languageCode, for example en_US for English in the United States; that page can call
			// reload() to get the start URL back.
			view.getRootView().setBackgroundColor(Color.WHITE);
			StringBuilder sb = new StringBuilder();
			sb.append(ASSET_URI);
			sb.append("reloadPage.html");
			sb.append("?languageCode=");
			sb.append(Locale.getDefault().getLanguage()).append("_").append(Locale.getDefault().getCountry());
			view.loadUrl(sb.toString());
		}

	}

	private class NaviWebChromeClient extends WebChromeClient {

		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
				Message resultMsg) {
			return true;
		}

		@Override
		public void onCloseWindow(WebView window) {

		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar is hidden; any lower value shows it again and sets it 10 ahead, so 50
			// shows as 60.
			if (newProgress == 100) {
				mProgressBar.setVisibility(View.INVISIBLE);
			} else {
				if (mProgressBar.getVisibility() == View.INVISIBLE) {
					mProgressBar.setVisibility(View.VISIBLE);
				}
				mProgressBar.setProgress(newProgress + 10);
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

	}

	private class NaviDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition,
				String mimetype, long contentLength) {
			// Nothing is saved here; the URL goes to whatever app handles ACTION_VIEW, and
			// startActivity throws if none does.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}

	}

	@JavascriptInterface
	public String reload() {
		// Returns the start URL from the launching intent so a page script can load it again.
		return mNaviUrl.toString();
	}

	@JavascriptInterface
	public boolean analytics() {
		return mAnalyticsEnable;
	}

	@Override
	public void onBackPressed() {
		// Steps back through the page history first and leaves the activity only when there is
		// none.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
