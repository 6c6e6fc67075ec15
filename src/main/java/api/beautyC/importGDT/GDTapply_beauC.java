/*
 * Requests native ads from the GDT SDK and wraps each loaded ad in an SDKBean_NativeADData,
 * appending it to a static list shared by every instance. loadApplyAD builds a NativeAD whose
 * listener forwards each SDK event to the caller's NativeADCallBack. getnativeADDataRefapplyList
 * reads the ads gathered so far.
 */
package api.beautyC.importGDT;

import android.content.Context;

import api.beautyC.importGDT.bean.SDKBean_NativeADData;
import api.beautyC.importGDT.bean.SDKBeanAPI_NativeADData;

import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.ArrayList;
import java.util.List;

public class GDTapply_beauC extends GDTapplyAPI_beauC {
	/**
	 * Created lazily on the first non-empty load and only appended to afterwards, so repeated
	 * loads keep adding ads to the same list.
	 */
	public static ArrayList<SDKBeanAPI_NativeADData> nativeADDataRefApplyList;

	@Override
	public ArrayList<SDKBeanAPI_NativeADData> getnativeADDataRefapplyList() {
		// Before any ad has loaded, callers get a new empty list that is not stored in the field,
		// so adding to it does not change later reads.
		if (null == nativeADDataRefApplyList) {
			return new ArrayList<SDKBeanAPI_NativeADData>();
		}
		return nativeADDataRefApplyList;
	}

	@Override
	public void loadApplyAD(Context context, String appid, String nativePosID_ExitSplash, int adcount, final NativeADCallBack back) {
		NativeAD nativeAD = new NativeAD(context, appid, nativePosID_ExitSplash, new NativeAD.NativeAdListener() {
			@Override
			public void onADError(NativeADDataRef ref, int errorCode) {
				back.onADError(ref, errorCode);
			}

			@Override
			public void onNoAD(int errorCode) {
				back.onNoAD(errorCode);
			}

			@Override
			public void onADStatusChanged(NativeADDataRef ref) {
				back.onADStatusChanged(ref);
			}

			@Override
			public void onADLoaded(List<NativeADDataRef> list) {
				// The list is updated before back.onADLoaded runs, so the callback can already
				// read the new ads; a null or empty result leaves the list untouched.
				if (null != list && !list.isEmpty()) {
					if (null == nativeADDataRefApplyList) {
						nativeADDataRefApplyList = new ArrayList<SDKBeanAPI_NativeADData>();
					}
					for (NativeADDataRef nad : list) {
						SDKBean_NativeADData product = new SDKBean_NativeADData(nad);
						nativeADDataRefApplyList.add(product);
					}
				}
				// Forwards the raw SDK list, even when it is null or empty.
				back.onADLoaded(list);
			}
		});
		// a non-positive count falls back to 3 ads
		nativeAD.loadAD(adcount <= 0 ? 3 : adcount);
	}

}
