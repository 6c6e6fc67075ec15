package api.webview;

import android.content.Context;

import java.lang.ref.SoftReference;

/**
 * 应用内网页，实现类由clazz反射创建；没有时由系统浏览器打开
 */
public abstract class API_WebView {
	private static SoftReference<API_WebView> instanceRef;
	public static String clazz = "api.webview.WebView_impl";

	public static synchronized API_WebView getInstance() {
		if (instanceRef == null || instanceRef.get() == null) {
			try {
				instanceRef = new SoftReference<API_WebView>((API_WebView) Class.forName(clazz).newInstance());
			} catch (Exception e) {
				return null;
			}
		}
		return instanceRef.get();
	}

	public abstract void startWebViewActivity(Context context, String url, String title);

	public abstract void startWebViewActivity(Context context, String url);
}
