/*
 * Implements the ad-loading contract on top of the GDT NativeAD SDK, building one NativeAD with
 * its own listener for each request. Gift ads are wrapped and appended to a list kept on this
 * instance, which is read back through getnativeADDataRefapplyList. Exit-splash ads are wrapped
 * into a new list that is handed straight to the caller.
 */
package api.flashlight_unicom;

import android.content.Context;

import api.bean.API_GDT_NativeADBean;
import api.bean.GDT_NativeADBean;

import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.ArrayList;
import java.util.List;

public class Gdt_flashlight extends API_Gdt {

	public ArrayList<API_GDT_NativeADBean> nativeADDataRefApplyList = null;

	public final static String APPID = "YOUR_GDT_APP_ID";
	public final static String NativePosID_GiftID = "YOUR_GDT_NATIVE_POS_ID";
	public final static String NativePosID_ExitSplashID = "YOUR_GDT_NATIVE_POS_ID";

	@Override
	public ArrayList<API_GDT_NativeADBean> getnativeADDataRefapplyList() {
		// Once any gift ads have loaded, this returns the live stored list, so changes made by the
		// caller alter it. Before that, it returns a new empty list that is not stored.
		return (nativeADDataRefApplyList == null) ? new ArrayList<API_GDT_NativeADBean>() : nativeADDataRefApplyList;
	}

	@Override
	public void loadGiftApplyAD(Context context, int adCount, final LoadAdCallBack callBack) {

		NativeAD adManager = new NativeAD(context, APPID, NativePosID_GiftID, new NativeAD.NativeAdListener() {
			@Override
			public void onNoAD(int arg0) {
				callBack.onADLoadFailed(arg0);
			}

			@Override
			public void onADLoaded(List<NativeADDataRef> list) {

				if (list != null && !list.isEmpty()) {

					// The list is created lazily and only appended to here, so results from
					// repeated gift loads accumulate.
					if (nativeADDataRefApplyList == null) {
						nativeADDataRefApplyList = new ArrayList<API_GDT_NativeADBean>();
					}
					for (NativeADDataRef nativeADDataRef : list) {
						GDT_NativeADBean gdt_nativeADBean = new GDT_NativeADBean(nativeADDataRef);

						nativeADDataRefApplyList.add(gdt_nativeADBean);
					}
				}

				// Success is reported even when the SDK delivered a null or empty list, in which
				// case the stored list gains no entries.
				callBack.onADLoadSuccessed();

			}

			@Override
			public void onADStatusChanged(NativeADDataRef ref) {

			}

			@Override
			public void onADError(NativeADDataRef ref, int code) {
				callBack.onADLoadFailed(code);
			}
		});

		adManager.loadAD(adCount);
	}

	@Override
	public void loadExitSplashAD(Context context, int adCount, final LoadAdCallBack callBack) {

		NativeAD adManager = new NativeAD(context, APPID, NativePosID_ExitSplashID, new NativeAD.NativeAdListener() {
			@Override
			public void onNoAD(int arg0) {
				callBack.onADLoadFailed(arg0);
			}

			@Override
			public void onADLoaded(List<NativeADDataRef> list) {

				// Each exit-splash load gets its own list and leaves the stored gift list
				// untouched.
				ArrayList<GDT_NativeADBean> nativeList = new ArrayList<GDT_NativeADBean>();

				for (NativeADDataRef gdtAd : list) {
					nativeList.add(new GDT_NativeADBean(gdtAd));
				}

				callBack.onADLoadedList(nativeList);
			}

			@Override
			public void onADStatusChanged(NativeADDataRef ref) {

			}

			@Override
			public void onADError(NativeADDataRef ref, int code) {
				callBack.onADLoadFailed(code);
			}
		});

		adManager.loadAD(adCount);
	}
}
