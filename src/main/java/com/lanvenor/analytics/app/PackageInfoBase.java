/*
 * Default implementation of the package details: every getter answers null or 0, so a subclass
 * such as AndroidPackageInfo overrides only what it can supply.
 */
package com.lanvenor.analytics.app;

public abstract class PackageInfoBase {
    public String getPackageName() {
        return null;
    }

    public int getVersionCode() {
        return 0;
    }

    public String getVersionName() {
        return null;
    }

    public String getChannelName() {
        return null;
    }

    public String getSignature() {
        return null;
    }

    public String getPackageInfo() {
        return null;
    }
}
