/*
 * Native ad item contract for the importDU loader: it is returned by DUAPI_appAd.loadAdItem and
 * reports back through its nested listener. Its methods match api.bean.API_Du_NativeADBean, but
 * the types are separate. Code written against one cannot use the other without an adapter.
 */
package api.beautyC.importDU.bean;

import android.content.Context;
import android.view.View;

import java.util.List;

public interface SDKBeanAPI_DuNativeAd {

    void init(Context context, int dispType);

    void init(Context context, int dispType, int count);

    void load();

    boolean isAdLoaded();

    void registerViewForInteraction(View view);

    void registerViewForInteraction(View view, List clickViews);

    void fill();

    void unregisterView();

    String getTitle();

    String getIconUrl();

    String getImageUrl();

    String getShortDesc();

    float getRatings();

    String getCallToAction();

    void setMobulaAdListener(DuAdListenerAPI duAdListener);

    void clearCache();

    void destory();

    void setNull();

    /**
     * Callbacks are typed to this package's ad interface, so listeners for the two parallel
     * interfaces cannot be swapped.
     */
    interface DuAdListenerAPI {
        void onAdLoaded(SDKBeanAPI_DuNativeAd iAd);

        void onError(SDKBeanAPI_DuNativeAd iAd, int errorCode, String errMsg);

        void onClick(SDKBeanAPI_DuNativeAd iAd);

    }
}
