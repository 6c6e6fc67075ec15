/*
 * Implements API_Gdt with the GDT native ad SDK for two placements. loadGiftApplyAD wraps each
 * loaded ad as a GDT_NativeADBean, appends it to an instance list read through
 * getnativeADDataRefapplyList, and then signals success. loadExitSplashAD wraps the ads into a new
 * list that goes straight to the callback. In both, SDK errors and empty fills go to
 * onADLoadFailed, and status changes are ignored.
 */
package api.flashlight;

import android.content.Context;

import api.bean.API_GDT_NativeADBean;
import api.bean.GDT_NativeADBean;

import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.ArrayList;
import java.util.List;

public class Gdt_flashlight extends API_Gdt {
    /**
     * An instance field, unlike the static lists in the beautyC loaders, so gift ads build up only
     * on the cached singleton and a newly built instance starts empty.
     */
    public ArrayList<API_GDT_NativeADBean> nativeADDataRefApplyList;

    @Override
    public ArrayList<API_GDT_NativeADBean> getnativeADDataRefapplyList() {
        // Returns an empty list that is not stored until the first non-empty gift load.
        if (null == nativeADDataRefApplyList) {
            return new ArrayList<API_GDT_NativeADBean>();
        }
        return nativeADDataRefApplyList;
    }

    @Override
    public void loadGiftApplyAD(Context context, int adcount, final LoadAdCallBack back) {
        // Uses the gift position ID; adcount goes to loadAD unchanged, with no fallback for zero
        // or negative values.
        NativeAD nativeAD = new NativeAD(context, APPID, NativePosID_GiftID, new NativeAD.NativeAdListener() {
            @Override
            public void onADError(NativeADDataRef ref, int errorCode) {
                // Both failure paths end in onADLoadFailed, and the ad reference is dropped.
                back.onADLoadFailed(errorCode);
            }

            @Override
            public void onNoAD(int errorCode) {
                back.onADLoadFailed(errorCode);
            }

            @Override
            public void onADStatusChanged(NativeADDataRef ref) {
            }

            @Override
            public void onADLoaded(List<NativeADDataRef> list) {
                if (null != list && !list.isEmpty()) {
                    if (null == nativeADDataRefApplyList) {
                        nativeADDataRefApplyList = new ArrayList<API_GDT_NativeADBean>();
                    }
                    for (NativeADDataRef nad : list) {
                        API_GDT_NativeADBean product = new GDT_NativeADBean(nad);
                        nativeADDataRefApplyList.add(product);
                    }
                }
                // Called even for a null or empty list, so success does not mean new ads; callers
                // read them through getnativeADDataRefapplyList.
                back.onADLoadSuccessed();
            }
        });
        nativeAD.loadAD(adcount);
    }

    @Override
    public void loadExitSplashAD(Context context, int adcount, final LoadAdCallBack back) {
        NativeAD nativeAD = new NativeAD(context, APPID, NativePosID_ExitSplashID, new NativeAD.NativeAdListener() {
            @Override
            public void onADError(NativeADDataRef ref, int errorCode) {
                back.onADLoadFailed(errorCode);
            }

            @Override
            public void onNoAD(int errorCode) {
                back.onADLoadFailed(errorCode);
            }

            @Override
            public void onADStatusChanged(NativeADDataRef ref) {

            }

            @Override
            public void onADLoaded(List<NativeADDataRef> list) {
                // A new list on each call, so exit-splash results are never stored on the
                // instance.
                ArrayList<API_GDT_NativeADBean> nativeDataList = new ArrayList<API_GDT_NativeADBean>();
                // An empty SDK list produces an empty list passed to onADLoadedList.
                for (NativeADDataRef nad : list) {
                    API_GDT_NativeADBean product = new GDT_NativeADBean(nad);
                    nativeDataList.add(product);
                }
                back.onADLoadedList(nativeDataList);
            }
        });
        nativeAD.loadAD(adcount);
    }

    /**
     * The app ID and position IDs passed to NativeAD by the two loaders.
     */
    public static final String APPID = "YOUR_GDT_APP_ID";
    public static final String NativePosID_ExitSplashID = "YOUR_EXIT_SPLASH_POS_ID";
    public static final String NativePosID_GiftID = "YOUR_GIFT_POS_ID";

}
