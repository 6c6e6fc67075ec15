package com.lanvenor.analytics;

import android.content.Context;
import android.os.Build;

import com.lanvenor.analytics.device.AndroidPhoneInfo;
import com.lanvenor.analytics.device.PhoneInfoBase;

/**
 * Device column of exception lines: brand, model and OS version joined by underscores, so a crash
 * can be told apart by device without the user ids.
 */
public final class DeviceIdentity {

    public static String getIdentity(Context context) {
        PhoneInfoBase phoneInfo = new AndroidPhoneInfo(context);
        return phoneInfo.getBrand() + "_" + phoneInfo.getModel() + "_" + phoneInfo.getOs() + "_" + phoneInfo.getOsVersion()
                + "_" + Build.VERSION.SDK_INT;
    }
}
