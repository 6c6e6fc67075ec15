/*
 * Reads the running app's own package name, version name and code, signing certificates and
 * channel meta-data once, in the constructor, through PackageManager, and keeps them in fields.
 * The getters only return those stored values, and getPackageInfo joins four of them into one
 * delimited line. Nothing is refreshed later, so a value that failed to load keeps its default for
 * the object's lifetime.
 */
package com.lanvenor.analytics.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.lanvenor.analytics.AnalyticsLog;
import com.lanvenor.analytics.utils.DelimiterUtils;

public final class AndroidPackageInfo extends PackageInfoBase {
    private String packageName;
    private int versionCode;
    private String versionName;
    /**
     * Stays as the literal text NULL when the app has no meta-data bundle at all; the constructor
     * produces a different text when the bundle exists but lacks the key.
     */
    private String channelName = "NULL";
    private String signature;

    public AndroidPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        StringBuilder sb = new StringBuilder();
        try {
            packageName = context.getPackageName();
            // GET_SIGNATURES is needed, otherwise packageInfo.signatures is not filled in. If the
            // lookup throws, packageName is already set but versionName stays null, versionCode 0
            // and signature null.
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
            Signature[] signatures = packageInfo.signatures;
            // All certificates are appended as hex character strings with no separator, so an app
            // with two signers yields one long concatenated string.
            for (Signature signature : signatures) {
                sb.append(signature.toCharsString());
            }
            signature = sb.toString();
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                // String.valueOf turns a missing key into the lowercase text null, unlike the NULL
                // default kept when metaData itself is absent.
                channelName = String.valueOf(appInfo.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            AnalyticsLog.logError(context, "AndroidPackageInfo", "System information constructed with a context that apparently doesn't exist.", e);
        }
    }

    @Override
    public final String getPackageName() {
        return packageName;
    }

    @Override
    public final int getVersionCode() {
        return versionCode;
    }

    @Override
    public final String getVersionName() {
        return versionName;
    }

    @Override
    public final String getChannelName() {
        return channelName;
    }

    @Override
    public final String getSignature() {
        return signature;
    }

    @Override
    public final String getPackageInfo() {
        // Order is package name, version name, version code, channel, with DelimiterUtils.TAB()
        // between each; the signature is left out.
        return this.getPackageName() + DelimiterUtils.TAB() +
                this.getVersionName() + DelimiterUtils.TAB() +
                this.getVersionCode() + DelimiterUtils.TAB() +
                this.getChannelName();
    }
}
