package com.zenvivel.weather.util;

import android.content.Context;

import java.util.Locale;

public final class LocaleUtil {

    /**
     * Language and country of the app's locale, e.g. "zh_CN".
     */
    public static String getLanguageCountry(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getLanguage() + "_" + locale.getCountry();
    }
}
