/*
 * Adapts a GDT NativeADDataRef to the SDKBeanAPI_NativeADData interface by passing every getter
 * and the exposure and click reports straight to the wrapped reference.
 */
package api.beautyC.importGDT.bean;

import android.view.View;

import com.qq.e.ads.nativ.NativeADDataRef;

public class SDKBean_NativeADData implements SDKBeanAPI_NativeADData {
	/**
	 * Public and not final, so it can be replaced after construction; every method dereferences
	 * it, so a null reference throws NullPointerException on the first call.
	 */
	public NativeADDataRef nativeADDataRef;

	public SDKBean_NativeADData(NativeADDataRef nad) {
		super();
		this.nativeADDataRef = nad;
	}

	@Override
	public String getTitle() {
		return nativeADDataRef.getTitle();
	}

	@Override
	public String getDesc() {
		return nativeADDataRef.getDesc();
	}

	@Override
	public String getIconUrl() {
		return nativeADDataRef.getIconUrl();
	}

	@Override
	public String getImgUrl() {
		return nativeADDataRef.getImgUrl();
	}

	@Override
	public boolean isAPP() {
		return nativeADDataRef.isAPP();
	}

	/**
	 * Hands the view to the SDK's exposure and click reporting unchanged; this adapter keeps no
	 * state of its own for these events.
	 */
	@Override
	public void onExposured(View view) {
		nativeADDataRef.onExposured(view);
	}

	@Override
	public void onClicked(View view) {
		nativeADDataRef.onClicked(view);
	}

	@Override
	public int getAPPStatus() {
		return nativeADDataRef.getAPPStatus();
	}

	@Override
	public int getProgress() {
		return nativeADDataRef.getProgress();
	}

	@Override
	public long getDownloadCount() {
		return nativeADDataRef.getDownloadCount();
	}

	@Override
	public int getAPPScore() {
		return nativeADDataRef.getAPPScore();
	}

	@Override
	public double getAPPPrice() {
		return nativeADDataRef.getAPPPrice();
	}

}
