package api.beautyC.importGDT;

import android.content.Context;

import api.beautyC.importGDT.bean.SDKBeanAPI_NativeADData;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 实现类由clazz反射创建
 */
public abstract class GDTstreamAPI_beauC {
	private static SoftReference<GDTstreamAPI_beauC> instanceRef;
	public static String clazz = "api.beautyC.importGDT.GDTstream_beauC";

	public static synchronized GDTstreamAPI_beauC getInstance() {
		if (instanceRef == null || instanceRef.get() == null) {
			try {
				instanceRef = new SoftReference<GDTstreamAPI_beauC>((GDTstreamAPI_beauC) Class.forName(clazz).newInstance());
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return instanceRef.get();
	}

	public abstract ArrayList<SDKBeanAPI_NativeADData> getnativeADDataRefStreamList();

	public abstract void loadStreamAD(Context context, String appid, String posId, int adcount, NativeADCallBack back);

	public interface NativeADCallBack {
		void onADError(Object ref, int errorCode);

		void onNoAD(int errorCode);

		void onADStatusChanged(Object ref);

		void onADLoaded(List list);
	}
}
