/*
 * Loads native ads for a stream placement through the GDT SDK, wraps each result in
 * SDKBean_NativeADData and appends it to a static list that getnativeADDataRefStreamList exposes.
 * loadStreamAD builds a NativeAD whose listener logs each event when iSDK_Constance.debug is set
 * and then forwards it to the caller's NativeADCallBack.
 */
package api.beautyC.importGDT;

import sdk.iSDK_Constance;

import android.content.Context;
import android.util.Log;

import api.beautyC.importGDT.bean.SDKBean_NativeADData;
import api.beautyC.importGDT.bean.SDKBeanAPI_NativeADData;

import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.ArrayList;
import java.util.List;

public class GDTstream_beauC extends GDTstreamAPI_beauC {
	/**
	 * Shared by all instances; it stays null until the first non-empty load and only grows after
	 * that.
	 */
	public static ArrayList<SDKBeanAPI_NativeADData> nativeADDataRefStreamList;

	@Override
	public ArrayList<SDKBeanAPI_NativeADData> getnativeADDataRefStreamList() {
		// Returns a new empty list while nothing has loaded, so changes made to it are not kept.
		if (null == nativeADDataRefStreamList) {
			return new ArrayList<SDKBeanAPI_NativeADData>();
		}
		return nativeADDataRefStreamList;
	}

	@Override
	public void loadStreamAD(Context context, String appid, String nativePosID_ExitSplash, int adcount, final NativeADCallBack back) {
		// Both log lines, including the GDTstreamAPI_beauC.getInstance() lookup, run only while
		// the debug flag is set.
		if (iSDK_Constance.debug) {
			Log.i("iSDK", "iSDK_Constance.hasSDK_GDT" + iSDK_Constance.ProcessInfo);
			Log.i("iSDK", "GDTstreamAPI_beauC.getInstance():" + GDTstreamAPI_beauC.getInstance());
		}
		NativeAD nativeAD = new NativeAD(context, appid, nativePosID_ExitSplash, new NativeAD.NativeAdListener() {
			@Override
			public void onADError(NativeADDataRef ref, int errorCode) {
				if (iSDK_Constance.debug) {
					Log.i("iSDK", "onADError");
				}
				back.onADError(ref, errorCode);
			}

			@Override
			public void onNoAD(int errorCode) {
				if (iSDK_Constance.debug) {
					Log.i("iSDK", "onNoAD");
				}
				back.onNoAD(errorCode);
			}

			@Override
			public void onADStatusChanged(NativeADDataRef ref) {
				if (iSDK_Constance.debug) {
					Log.i("iSDK", "onADStatusChanged");
				}
				back.onADStatusChanged(ref);
			}

			@Override
			public void onADLoaded(List<NativeADDataRef> list) {
				if (iSDK_Constance.debug) {
					Log.i("iSDK", "onADLoaded");
				}
				// Wrapping happens before back.onADLoaded, so the callback sees the updated list;
				// a null or empty result adds nothing but is still forwarded.
				if (null != list && !list.isEmpty()) {
					if (null == nativeADDataRefStreamList) {
						nativeADDataRefStreamList = new ArrayList<SDKBeanAPI_NativeADData>();
					}
					for (NativeADDataRef nad : list) {
						SDKBean_NativeADData product = new SDKBean_NativeADData(nad);
						nativeADDataRefStreamList.add(product);
					}
				}
				back.onADLoaded(list);
			}
		});
		// a non-positive count falls back to 3 ads
		nativeAD.loadAD(adcount <= 0 ? 3 : adcount);
	}

}
