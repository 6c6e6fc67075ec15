/*
 * Returns the getImsi value of an AndroidPhoneInfo, read on the first getSubscriberId call and
 * cached; a null read leaves the cache empty, so the next call queries again.
 */
package com.lanvenor.analytics.userinfo;

import android.content.Context;

import com.lanvenor.analytics.device.AndroidPhoneInfo;
import com.lanvenor.analytics.device.PhoneInfoBase;

public final class SubscriberIdProvider {
    private Context context = null;
    private String subscriberId = null;

    public SubscriberIdProvider(Context context) {
        this.context = context;
    }

    public final String getSubscriberId() {
        if (subscriberId == null) {
            PhoneInfoBase phoneInfoBase = new AndroidPhoneInfo(context);

            subscriberId = phoneInfoBase.getImsi();
        }

        return subscriberId;
    }
}
