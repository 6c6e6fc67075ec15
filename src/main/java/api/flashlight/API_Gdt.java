/*
 * Defines the native ad contract for the flashlight feature: a reflectively created singleton that
 * loads gift and exit-splash ads and exposes the gift ads it has loaded. getInstance builds the
 * class named by clazz through its no-arg constructor and keeps it in a SoftReference, so it may
 * be built again after garbage collection. Load results come back through LoadAdCallBack.
 */
package api.flashlight;

import android.content.Context;

import api.bean.API_GDT_NativeADBean;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public abstract class API_Gdt {
    private static SoftReference<API_Gdt> instanceRef;
    /**
     * Read only when getInstance has to build a new instance, so a change applies after the cached
     * one is cleared.
     */
    public static String clazz = "api.flashlight.Gdt_flashlight";
    public static boolean sFlagOn = true;

    public static synchronized API_Gdt getInstance() {
        if (instanceRef == null || instanceRef.get() == null) {
            API_Gdt instance = null;
            try {
                instance = (API_Gdt) Class.forName(clazz).newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            // A failed lookup returns null instead of throwing.
            if (null != instance) {
                instanceRef = new SoftReference<API_Gdt>(instance);
                return instance;
            }
        }
        return null == instanceRef ? null : instanceRef.get();
    }

    public abstract void loadGiftApplyAD(Context context, int adcount, LoadAdCallBack back);

    public abstract void loadExitSplashAD(Context context, int adcount, LoadAdCallBack back);

    public abstract ArrayList<API_GDT_NativeADBean> getnativeADDataRefapplyList();

    /**
     * Uses Object and a raw List so the interface declares no SDK types.
     */
    public interface NativeADCallBack {
        void onADError(Object ref, int errorCode);

        void onNoAD(int errorCode);

        void onADStatusChanged(Object ref);

        void onADLoaded(List list);
    }

    /**
     * Gdt_flashlight reports gift loads through onADLoadSuccessed, exit-splash loads through
     * onADLoadedList, and SDK errors and empty fills through onADLoadFailed.
     */
    public interface LoadAdCallBack {
        void onADLoadedList(List list);
        void onADLoadFailed(int errorCode);
        void onADLoadSuccessed();
    }

}
