/*
 * Produces a device identifier from the getMmci and getImei values of an AndroidPhoneInfo, with
 * validate deciding the format by rejecting any value that contains fifteen zeros in a row; the
 * result is built once and cached.
 */
package com.lanvenor.analytics.userinfo;

import android.content.Context;

import com.lanvenor.analytics.device.AndroidPhoneInfo;
import com.lanvenor.analytics.device.PhoneInfoBase;

import java.util.UUID;

public final class DeviceIdProvider{
    private String deviceId = null;
    private Context context = null;

    public DeviceIdProvider(Context context) {
        this.context = context;
    }

    public final String getDeviceId() {
        if (deviceId == null) {
            PhoneInfoBase phoneInfoBase = new AndroidPhoneInfo(context);

            String  mmci = phoneInfoBase.getMmci();
            String imei = phoneInfoBase.getImei();

            // Only when getMmci's value fails validate and getImei's passes is the UUID form used;
            // every other case, including both failing, yields mmci_imei.
            if (!validate(mmci)
                    && validate(imei)) {
                // nameUUIDFromBytes gives a 36-character string with dashes at indexes 8, 13, 18
                // and 23, which the substrings below skip, leaving 32 characters.
                String uuidStr1 = UUID.nameUUIDFromBytes(
                        imei.getBytes()).toString();

                // UUID without the dashes
                uuidStr1 = uuidStr1.substring(0, 8) +
                        uuidStr1.substring(9, 13) + uuidStr1.substring(
                        14, 18) + uuidStr1.substring(19, 23) + uuidStr1
                        .substring(24);

                deviceId = uuidStr1 + "_" + imei;
            } else {
                deviceId = mmci + "_" + imei;
            }
        }

        return deviceId;
    }

    public final boolean validate(String deviceId) {
        return !deviceId.contains("000000000000000");
    }
}
