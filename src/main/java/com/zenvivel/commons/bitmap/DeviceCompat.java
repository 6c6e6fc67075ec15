package com.zenvivel.commons.bitmap;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Device facts for logs and memory heuristics.
 */
public final class DeviceCompat {
    static long physicalMemoryKBs = -1;

    /**
     * Devices before Android 4.2 (API 17), which lack the newer window and storage calls.
     */
    public static boolean legacyDevices() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /**
     * MemTotal from /proc/meminfo in KB, read once; 0 when it cannot be read.
     */
    public static synchronized long getPhysicalMemoryKBs() {
        if (physicalMemoryKBs < 0) {
            long kbs = 0;
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader("/proc/meminfo"));
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith("MemTotal:")) {
                        kbs = Long.parseLong(line.replaceAll("[^0-9]", ""));
                        break;
                    }
                }
            } catch (Exception e) {
            } finally {
                AppEnvironment.silentlyClose(reader);
            }
            physicalMemoryKBs = kbs;
        }
        return physicalMemoryKBs;
    }

    public static String getDeviceDescription() {
        return "device: " + Build.MANUFACTURER + " " + Build.MODEL + " (" + Build.DEVICE
                + "), android " + Build.VERSION.RELEASE + " (sdk " + Build.VERSION.SDK_INT
                + "), build " + Build.FINGERPRINT + ", memory " + getPhysicalMemoryKBs() + " KB";
    }
}
