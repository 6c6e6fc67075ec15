// Stand-in for the analytics SDK's native helper (its native library is not in the tree).
// Without the library there is no eMMC id, so getEmmcId() answers null and the caller falls back
// to its fifteen-zero id.
package com.lanvenor.analytics.utils;

public final class Jni {
    private static Jni instance;

    public static synchronized Jni getInstance() {
        if (instance == null) {
            instance = new Jni();
        }
        return instance;
    }

    public String getEmmcId() {
        return null;
    }
}
