package com.qq.e.ads.nativ;

import android.view.View;

/**
 * Stand-in for the Tencent GDT SDK's NativeADDataRef: one native ad delivered by NativeAD.
 */
public interface NativeADDataRef {

    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImgUrl();

    boolean isAPP();

    void onExposured(View view);

    void onClicked(View view);

    int getAPPStatus();

    int getProgress();

    long getDownloadCount();

    int getAPPScore();

    double getAPPPrice();
}
