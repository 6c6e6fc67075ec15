/*
 * Adapter that exposes a Tencent GDT NativeADDataRef through API_GDT_NativeADBean. Every method
 * forwards directly to the wrapped reference and adds no caching or conversion, so results and
 * side effects are whatever that reference gives.
 */
package api.bean;

import android.view.View;

import com.qq.e.ads.nativ.NativeADDataRef;

public class GDT_NativeADBean implements API_GDT_NativeADBean {

    /**
     * Public and replaceable at any time. The constructor stores it without a null check, so a
     * null reference makes every method below throw NullPointerException.
     */
    public NativeADDataRef nativeADDataRef;

    public GDT_NativeADBean(NativeADDataRef nativeADDataRef) {
        this.nativeADDataRef = nativeADDataRef;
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
     * Passes the caller's view straight through, so exposure is tied to whichever view the caller
     * supplies.
     */
    @Override
    public void onExposured(View view) {
        nativeADDataRef.onExposured(view);
    }

    /**
     * Like onExposured, this forwards the view unchanged; the click is attributed to that view.
     */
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
