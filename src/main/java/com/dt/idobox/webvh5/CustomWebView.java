/*
 * A WebView that configures itself during construction. It first adds a 2dp horizontal ProgressBar
 * as a child, exposed as id_progress for callers to drive. It then applies settings: database, app
 * cache under the cache directory, DOM storage, JavaScript, multiple windows and mixed content.
 * Finally it requests focus. The cookie helpers act on the process-wide CookieManager, not only on
 * this view.
 */
package com.dt.idobox.webvh5;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.dt.idobox.R;

import java.io.File;

public class CustomWebView extends WebView{
	private Context mContext;
	//进度条
	public ProgressBar id_progress;
	
	public CustomWebView(Context context) {
		this(context, null);
	}
	
	public CustomWebView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		this.mContext = context;
		// mContext must be assigned before these calls, because both initView and the settings
		// read it.
		initView();
		webViewSettingS();
		initData();
	}
	private void initData() {
		requestFocusFromTouch();
	}

	private void webViewSettingS() {
		WebSettings ws = getSettings();
        ws.setDatabaseEnabled(true);
        String dir = mContext.getCacheDir().getAbsolutePath()+File.separator;  
        // Only below API 18 are the render priority, the database path and an 8 * 1024 * 1024 =
        // 8388608-byte app cache limit set.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
        	ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
        	ws.setDatabasePath(dir+"h5Data");
            ws.setAppCacheMaxSize(8*1024*1024);  
        }
        ws.setAppCacheEnabled(true);  
        // The cache path is the app cache directory plus a separator plus "h5Cache", next to the
        // "h5Data" database path.
        ws.setAppCachePath(dir+"h5Cache");
        ws.setDomStorageEnabled(true);
        ws.setAllowFileAccess(true);
        ws.setGeolocationEnabled(true);
        ws.setJavaScriptEnabled(true);//支持js
        ws.setSupportZoom(false);//禁止缩放
        // 打开WebView多窗口支持
        ws.setSupportMultipleWindows(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        // On API 21 and above this sets MIXED_CONTENT_ALWAYS_ALLOW; on lower levels it does
        // nothing.
        setMixedContentAllowed(true);
    }
	private void initView() {
		id_progress = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
		id_progress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.custom_webview_progress));
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(mContext,2));
		addView(id_progress, lp);
	}
	
	@SuppressLint("NewApi")
	public void setMixedContentAllowed(boolean allowed) {
        if (Build.VERSION.SDK_INT >= 21) {
        	// The version check keeps setMixedContentMode off devices below API 21, which do not
        	// have the method.
        	getSettings().setMixedContentMode(allowed ? WebSettings.MIXED_CONTENT_ALWAYS_ALLOW : WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    public void setCookiesEnabled(boolean enable) {
        CookieManager cookieManager = CookieManager.getInstance();
        // CookieManager is a singleton, so this setting applies to every WebView in the process.
        cookieManager.setAcceptCookie(enable);
    }

    @SuppressLint("NewApi")
    public void setThirdPartyCookiesEnabled(boolean enable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            // Third-party cookie acceptance is set per WebView and only on Lollipop or later;
            // older devices are left unchanged.
            cookieManager.setAcceptThirdPartyCookies(this, enable);
        }
    }

    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 2dp at density
        // 2.75 is 5.5, which becomes 6.0, then 6.
        return (int) (dpValue * scale + 0.5f);
    }

}
