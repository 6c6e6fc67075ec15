package api.commonAPI;

import android.app.Activity;

import java.lang.ref.SoftReference;

/**
 * 版本更新，实现类由clazz反射创建；创建不了时getInstance为null
 */
public abstract class UmengUpdateAPI {
	private static SoftReference<UmengUpdateAPI> instanceRef;
	public static String clazz = "api.commonAPI.UmengUpdate";

	public static synchronized UmengUpdateAPI getInstance() {
		if (instanceRef == null || instanceRef.get() == null) {
			try {
				instanceRef = new SoftReference<UmengUpdateAPI>((UmengUpdateAPI) Class.forName(clazz).newInstance());
			} catch (Exception e) {
				return null;
			}
		}
		return instanceRef.get();
	}

	/** 手动检查更新，有结果时提示 */
	public abstract void versionUpdate(Activity act);
	public abstract void update(Activity act);
}
