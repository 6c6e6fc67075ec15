package api.commonAPI;

import android.app.Activity;

import java.lang.ref.SoftReference;

/**
 * 版本更新，实现类由clazz反射创建；创建不了时getInstance为null
 */
public abstract class BaiduUpdateAPI {
	private static SoftReference<BaiduUpdateAPI> instanceRef;
	public static String clazz = "api.commonAPI.BaiduUpdate";

	public static synchronized BaiduUpdateAPI getInstance() {
		if (instanceRef == null || instanceRef.get() == null) {
			try {
				instanceRef = new SoftReference<BaiduUpdateAPI>((BaiduUpdateAPI) Class.forName(clazz).newInstance());
			} catch (Exception e) {
				return null;
			}
		}
		return instanceRef.get();
	}

	public abstract void update(Activity act);
}
