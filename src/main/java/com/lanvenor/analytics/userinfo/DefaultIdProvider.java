/*
 * Builds an identifier by joining the getMmci, getImei and getImsi values of an AndroidPhoneInfo
 * with underscores, computing it on the first getDefaultId call and returning that same cached
 * string on every later call.
 */
package com.lanvenor.analytics.userinfo;

import android.content.Context;

import com.lanvenor.analytics.device.AndroidPhoneInfo;
import com.lanvenor.analytics.device.PhoneInfoBase;

public final class DefaultIdProvider {

    private String cachedId = null;
    private Context context = null;

    public DefaultIdProvider(Context context) {
        this.context = context;
    }

    public final String getDefaultId(){
        if(this.cachedId == null) {
            final PhoneInfoBase phoneInfoBase = new AndroidPhoneInfo(context);
            this.cachedId =
                            phoneInfoBase.getMmci() + "_" + phoneInfoBase.getImei() + "_"
                    + phoneInfoBase.getImsi();
        }

        return this.cachedId;
    }

}
