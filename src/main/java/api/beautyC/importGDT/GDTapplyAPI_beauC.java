package api.beautyC.importGDT;

import android.content.Context;

import api.beautyC.importGDT.bean.SDKBeanAPI_NativeADData;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 实现类由clazz反射创建
 */
public abstract class GDTapplyAPI_beauC {
	private static SoftReference<GDTapplyAPI_beauC> instanceRef;
	public static String clazz = "api.beautyC.importGDT.GDTapply_beauC";

	public static synchronized GDTapplyAPI_beauC getInstance() {
		if (instanceRef == null || instanceRef.get() == null) {
			try {
				instanceRef = new SoftReference<GDTapplyAPI_beauC>((GDTapplyAPI_beauC) Class.forName(clazz).newInstance());
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return instanceRef.get();
	}

	public abstract ArrayList<SDKBeanAPI_NativeADData> getnativeADDataRefapplyList();

	public abstract void loadApplyAD(Context context, String appid, String posId, int adcount, NativeADCallBack back);

	public interface NativeADCallBack {
		void onADError(Object ref, int errorCode);

		void onNoAD(int errorCode);

		void onADStatusChanged(Object ref);

		void onADLoaded(List list);
	}
}
