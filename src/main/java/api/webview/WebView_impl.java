package api.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanvenor.icongrantor.webview.WebViewLauncher;

/**
 * 应用内网页：由WebViewLauncher打开url
 */
public class WebView_impl extends API_WebView {

	@Override
	public void startWebViewActivity(Context context, String url, String title) {
		startWebViewActivity(context, url);
	}

	@Override
	public void startWebViewActivity(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url), context, WebViewLauncher.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
