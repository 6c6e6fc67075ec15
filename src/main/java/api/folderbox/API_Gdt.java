/*
 * Resolves the folder-box ad loader by class name through reflection and caches it behind a soft
 * reference. It exposes gift, exit-splash and recommended-app ad requests, plus the stored list of
 * loaded gift ads.
 */
package api.folderbox;

import android.content.Context;

import api.bean.API_GDT_NativeADBean;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public abstract class API_Gdt {

	/**
	 * This field is public and non-final, so it can be reassigned, but a new value only takes
	 * effect when no cached instance is alive.
	 */
	public static String clazz = "api.folderbox.Gdt_folderbox";

	private static SoftReference<API_Gdt> cachedInstance = null;

	public static synchronized API_Gdt getInstance() {
		if (cachedInstance == null || cachedInstance.get() == null) {
			Object instance = null;
			try {
				instance = Class.forName(clazz).newInstance();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			if (instance != null) {
				
				cachedInstance = new SoftReference<API_Gdt>((API_Gdt) instance);
				return (API_Gdt) instance;
			}
		}

		return (cachedInstance == null) ? null : cachedInstance.get();
	}

	public interface LoadAdCallBack {
		public void onADLoadedList(List list);

		public void onADLoadSuccessed();

		public void onADLoadFailed(int code);
	}

	/**
	 * Used by loadTuijianAD, which forwards every SDK listener event to it, whereas LoadAdCallBack
	 * collapses both no-ad and error events into onADLoadFailed.
	 */
	public interface NativeADCallBack {

		public void onADLoaded(List list);

		public void onNoAD(int code);

		public void onADStatusChanged(Object ad);

		public void onADError(Object ad, int code);
	}
	
	

	public abstract ArrayList<API_GDT_NativeADBean> getnativeADDataRefapplyList();



	public abstract void loadExitSplashAD(Context context, int index, LoadAdCallBack callBack);

	public abstract void loadGiftApplyAD(Context context, int index, LoadAdCallBack callBack);

    public abstract void loadTuijianAD(Context context, int index, NativeADCallBack callBack);
}
