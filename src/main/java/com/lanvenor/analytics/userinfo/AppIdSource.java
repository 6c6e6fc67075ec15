package com.lanvenor.analytics.userinfo;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/**
 * App id of this install: the package name and a name-based UUID of the device's ANDROID_ID, so the
 * same app on the same device gets the same id again after a reinstall. Without an ANDROID_ID a
 * random UUID is used, kept for the life of this source.
 */
public final class AppIdSource {
    private final Context context;
    private String appId = null;

    public AppIdSource(Context context) {
        this.context = context;
    }

    public final String getAppId() {
        if (appId == null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            UUID uuid = androidId == null || androidId.length() == 0 ? UUID.randomUUID()
                    : UUID.nameUUIDFromBytes((context.getPackageName() + androidId).getBytes());
            appId = context.getPackageName() + "_" + uuid.toString().replace("-", "");
        }
        return appId;
    }
}
