package api.weather;

import android.content.Context;

import api.bean.API_GDT_NativeADBean;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 天气主界面的广点通文字链广告，实现类由clazz反射创建
 */
public abstract class API_Gdt {
	private static SoftReference<API_Gdt> instanceRef;
	public static String clazz = "api.weather.Gdt_weather";

	public static synchronized API_Gdt getInstance() {
		if (instanceRef == null || instanceRef.get() == null) {
			try {
				instanceRef = new SoftReference<API_Gdt>((API_Gdt) Class.forName(clazz).newInstance());
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return instanceRef.get();
	}

	public abstract void loadWordAD(Context context, int adcount, LoadAdCallBack back);

	public abstract ArrayList<API_GDT_NativeADBean> getnativeADDataRefapplyList();

	public interface LoadAdCallBack {
		void onADLoadedList(List list);

		void onADLoadFailed(int errorCode);

		void onADLoadSuccessed();
	}
}
