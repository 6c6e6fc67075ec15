package api.weather;

import android.content.Context;

import api.bean.API_GDT_NativeADBean;
import api.bean.GDT_NativeADBean;

import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.ArrayList;
import java.util.List;

public class Gdt_weather extends API_Gdt {
	public ArrayList<API_GDT_NativeADBean> nativeADDataRefApplyList = null;
	public final static String APPID = "YOUR_GDT_APP_ID";
	public final static String NativePosID_Word = "YOUR_GDT_WORD_POS_ID";// 文字链

	@Override
	public ArrayList<API_GDT_NativeADBean> getnativeADDataRefapplyList() {
		return (nativeADDataRefApplyList == null) ? new ArrayList<API_GDT_NativeADBean>() : nativeADDataRefApplyList;
	}

	@Override
	public void loadWordAD(Context context, int adCount, final LoadAdCallBack callBack) {
		NativeAD adManager = new NativeAD(context, APPID, NativePosID_Word, new NativeAD.NativeAdListener() {
			@Override
			public void onNoAD(int code) {
				callBack.onADLoadFailed(code);
			}

			@Override
			public void onADLoaded(List<NativeADDataRef> list) {
				if (list != null && !list.isEmpty()) {
					nativeADDataRefApplyList = new ArrayList<API_GDT_NativeADBean>();
					for (NativeADDataRef nativeADDataRef : list) {
						nativeADDataRefApplyList.add(new GDT_NativeADBean(nativeADDataRef));
					}
				}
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
}
