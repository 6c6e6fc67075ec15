/*
 * Contract for one native ad item: set it up with a context, a display type and an optional count,
 * then load it and check isAdLoaded before reading its text, image and rating fields. Views are
 * registered and unregistered around display, and results arrive through the nested listener.
 */
package api.bean;

import android.content.Context;
import android.view.View;

import java.util.List;

public interface API_Du_NativeADBean {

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
     * Each callback receives the ad instance it concerns, so one listener can serve several ads;
     * onError also carries a numeric code and a message.
     */
    interface DuAdListenerAPI {
        void onAdLoaded(API_Du_NativeADBean iAd);

        void onError(API_Du_NativeADBean iAd, int errorCode, String errMsg);

        void onClick(API_Du_NativeADBean iAd);

    }
}
