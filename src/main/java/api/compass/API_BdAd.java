/*
 * Exposes a splash ad contract behind a lazily built singleton. getInstance loads the class named
 * by clazz by reflection, caches it in a SoftReference and builds a new one once that reference is
 * cleared. SplashAd shows an ad in the given layout and reports its progress through
 * SplashListener.
 */
package api.compass;

import android.content.Context;
import android.view.ViewGroup;

import java.lang.ref.SoftReference;

public abstract class API_BdAd {
	private static SoftReference<API_BdAd> instanceRef;
	/**
	 * Mutable; changing it after an instance is cached has no effect until that reference is
	 * cleared.
	 */
	public static String clazz="api.adAPI.Bd_compass";
	public static synchronized API_BdAd getInstance() {
		if (instanceRef == null || instanceRef.get() == null) {
			API_BdAd instance = null;
			try {
				instance = (API_BdAd) Class.forName(clazz)
						.newInstance();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			// Reflection errors are only printed, so getInstance then returns null and callers
			// must check for it.
			if (null != instance) {
				instanceRef = new SoftReference<API_BdAd>(instance);
				return instance;
			}
		}
		return null == instanceRef ? null : instanceRef.get();
	}

	public abstract void SplashAd(Context context, ViewGroup layout, SplashListener listener, String appId, boolean logo);

	public interface SplashListener {
		public void onAdClick();

		public void onAdDismissed();

		public void onAdFailed(String reason);

		public void onAdPresent();

	}

}
