/*
 * Answers device, locale and network questions on demand from Android system services, Build
 * constants and JVM defaults. Nothing is cached, so each call reflects the current state. Most
 * string getters replace a missing value with the text NULL, while the identifier getters fall
 * back to a fixed string instead. getIpAddress chooses between the Wi-Fi helper and the interface
 * scan by the active network's type, and getPhoneInfo gathers OS, hardware and screen values into
 * a JSON object.
 */
package com.lanvenor.analytics.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.lanvenor.analytics.utils.Jni;
import com.lanvenor.analytics.utils.JsonUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public final class AndroidPhoneInfo extends PhoneInfoBase {
    /**
     * Held for the object's lifetime and used for every system-service lookup.
     */
    private final Context context;

    public AndroidPhoneInfo(final Context context) {
        this.context = context;
    }

    @Override
    public final String getOs() {
        return "Android";
    }

    @Override
    public final String getOsVersion() {
        return Build.VERSION.RELEASE != null ? Build.VERSION.RELEASE : "NULL";
    }

    @Override
    public final String getImsi() {
        // A null and an empty subscriber id both produce the same fixed fallback, so callers
        // cannot tell the two cases apart.
        String subscriberId = ((TelephonyManager) context.getSystemService("phone"))
                .getSubscriberId();
        return subscriberId != null && !subscriberId.equals("") ? subscriberId
                : "000000000000000";
    }

    @Override
    public final String getImei() {
        String deviceId = ((TelephonyManager) context.getSystemService("phone"))
                .getDeviceId();
        return deviceId != null && !deviceId.equals("") ? deviceId : "000000000000000";
    }

    @Override
    public final String getMmci() {
        // The identifier comes from the native Jni helper rather than an Android service; null and
        // empty are treated as in the IMSI and IMEI getters.
        String emmcId = Jni.getInstance().getEmmcId();
        return emmcId != null && !emmcId.equals("") ? emmcId
                : "000000000000000";
    }

    @Override
    public final String getBrand() {
        return Build.BRAND != null ? Build.BRAND : "NULL";
    }

    @Override
    public final String getModel() {
        return Build.MODEL != null ? Build.MODEL : "NULL";
    }

    @Override
    public final String getManufacturer() {
        return Build.MANUFACTURER != null ? Build.MANUFACTURER : "NULL";
    }

    @Override
    public final DisplayMetrics getMetrics() {
        // A fresh DisplayMetrics is filled from the default display on each call, so the three
        // reads in getPhoneInfo query the display three times.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService("window"))
                .getDefaultDisplay()
                .getMetrics(displayMetrics);
        return displayMetrics;
    }

    @Override
    public final String getCarrier() {
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        // A missing TelephonyManager and an empty or null operator name all end as NULL.
        String carrier = telephonyManager != null ? telephonyManager.getNetworkOperatorName() : "NULL";

        if (carrier == null || carrier.length() == 0) {
            carrier = "NULL";
        }

        return carrier;
    }

    @Override
    public final String getLocale() {
        Locale locale = Locale.getDefault();
        // Joins language and country with an underscore, e.g. en and US give en_US; a locale with
        // no country yields en_.
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    @Override
    public final String getTimeZone() {
        // Passing false asks for the standard-time abbreviation, so the result stays the same
        // after daylight saving starts.
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
    }

    @Override
    public final String getTimeZoneId() {
        // Returns the full zone identifier such as Europe/Paris, which, unlike the short name,
        // identifies one zone.
        return TimeZone.getDefault().getID();
    }

    @Override
    public final String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = cm != null ? cm.getActiveNetworkInfo() : null;
        // No connectivity service and no active network both lead to NULL; otherwise the type
        // name, such as WIFI or MOBILE, is returned.
        String networkType = activeNetworkInfo != null ? activeNetworkInfo.getTypeName() : "NULL";

        if (networkType == null || networkType.length() == 0) {
            networkType = "NULL";
        }

        return networkType;
    }

    @Override
    public final String getIpAddress() {
        ConnectivityManager conMann = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (conMann != null) {
            NetworkInfo networkInfo = conMann.getActiveNetworkInfo();

            if (networkInfo != null) {
                // Only Wi-Fi and mobile networks get an address; any other active type, or none,
                // falls through to NULL.
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    return getWifiIpAddress();
                }

                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    return getMobileIpAddress();
                }
            }
        }

        return "NULL";
    }

    // Converts an IPv4 address stored lowest octet first into dotted form
    public final String int2ip(int i) {
        // Example: 0x0101A8C0 gives 192, then 168, 1 and 1, so 192.168.1.1. Masking with 0xFF
        // after each shift also drops the sign bits that >> copies in for negative values.
        StringBuilder ipAddress = new StringBuilder();

        ipAddress.append(i & 0xFF).append(".");
        ipAddress.append(i >> 8 & 0xFF).append(".");
        ipAddress.append(i >> 16 & 0xFF).append(".");
        ipAddress.append(i >> 24 & 0xFF);

        return ipAddress.toString();
    }

    public final String getWifiIpAddress() {
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);

        // The int from WifiManager is passed straight to int2ip, so its byte order must match the
        // lowest-octet-first layout that method reads.
        String wifiIpAddress = int2ip(wifiManager.getConnectionInfo().getIpAddress());

        if (wifiIpAddress == null || wifiIpAddress.length() == 0) {
            wifiIpAddress = "NULL";
        }

        return wifiIpAddress;
    }

    public final String getMobileIpAddress() {
        String ipaddress = null;

        try {
            // Scans every interface in enumeration order and returns the first non-loopback
            // address, which may be IPv4 or IPv6 and need not belong to the mobile interface; null
            // is returned when none exists or the scan throws SocketException.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        ipaddress = inetAddress.getHostAddress().toString();
                        return ipaddress;
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("DotAnalytics.PhoneInfo", "getMobileIpAddress IpAddress" + ex.toString());
        }

        return ipaddress;
    }

    @Override
    public final JSONObject getPhoneInfo() {
        JSONObject tmp = new JSONObject();

        // Arguments after tmp alternate key and value; the screen numbers are converted to strings
        // first, so a zero reaches the helper as the text 0.
        JsonUtils.fillJSONIfValuesNotEmpty(
                tmp,
                "Os", getOs(),
                "OsVersion", getOsVersion(),
                "Brand", getBrand(),
                "Model", getModel(),
                "Manufacture", getManufacturer(),
                "ScreenDpi", String.valueOf(getMetrics().densityDpi),
                "ScreenHeight", String.valueOf(getMetrics().heightPixels),
                "ScreenWidth", String.valueOf(getMetrics().widthPixels)
        );

        return tmp;
    }
}
