/*
 * Default implementation of the device queries: every getter returns null, so code holding a
 * PhoneInfoBase must be ready for null from any method a subclass does not override.
 */
package com.lanvenor.analytics.device;

import android.util.DisplayMetrics;

import org.json.JSONObject;

public abstract class PhoneInfoBase {
    public String getOs() {
        return null;
    }

    public String getOsVersion() {
        return null;
    }

    public String getImsi() {
        return null;
    }

    public String getImei() {
        return null;
    }

    public String getMmci() {
        return null;
    }

    public String getBrand() {
        return null;
    }

    public String getModel() {
        return null;
    }

    public String getManufacturer() {
        return null;
    }

    /**
     * AndroidPhoneInfo.getPhoneInfo dereferences getMetrics directly, so the null here is only
     * reached through a subclass that overrides neither.
     */
    public DisplayMetrics getMetrics() {
        return null;
    }

    public String getCarrier() {
        return null;
    }

    public String getLocale() {
        return null;
    }

    public String getTimeZone() {
        return null;
    }

    public String getTimeZoneId() {
        return null;
    }

    public String getNetworkType() {
        return null;
    }

    public String getIpAddress() {
        return null;
    }

    public JSONObject getPhoneInfo() {
        return null;
    }
}
