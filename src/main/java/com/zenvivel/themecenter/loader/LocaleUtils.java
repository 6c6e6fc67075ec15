/*
 * Caches the device's country and locale in static fields. initISO takes the SIM country code,
 * falls back to a value saved in SharedPrefs by setCountyISO, and records whether that code
 * matches China. initLocal and checkLocaleChanged track the configuration locale. isChina1 needs
 * currentLocale to have been set first by one of them.
 */
package com.zenvivel.themecenter.loader;

import android.content.Context;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zenvivel.commons.bitmap.AppEnvironment;
import com.zenvivel.commons.prefs.SharedPrefs;

import java.util.Locale;

public final class LocaleUtils {
    private static Locale currentLocale;
    private static String simIso;
    private static boolean isChina = false;

    public static String getCountyISO(Context context) {
        // The saved value is read once; when nothing was stored, an empty string is cached and
        // SharedPrefs is not read again.
        if(countyIsoCache == null) {
            countyIsoCache = SharedPrefs.getString(countyIsoKey, "");
        }
        return countyIsoCache;
    }

    private static String countyIsoKey = "sim_county_iso";
    private static String countyIsoCache = null;
    public static void setCountyISO(Context context, String iso){
        // Writes to SharedPrefs only when the value differs from the cache; iso must not be null.
        if(!iso.equals(countyIsoCache)) {
            countyIsoCache = iso;
            SharedPrefs.putString(countyIsoKey, iso, false);
        }
    }
    public static boolean initISO(Context context) {
        final TelephonyManager telephone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        simIso = telephone.getSimCountryIso();
        if (TextUtils.isEmpty(simIso)) {
            simIso = getCountyISO(context);
        }
        // When neither the SIM nor the saved value gives a code, isChina keeps its previous value.
        if (!TextUtils.isEmpty(simIso)) {
            isChina = simIso.equalsIgnoreCase(Locale.CHINA.getCountry());
        }
        return isChina;
    }

    public static void initLocal(Context context) {
        currentLocale = context.getResources().getConfiguration().locale;
    }

    public static String iso(Context context) {
        if (simIso == null) {
            initISO(context);
        }
        return simIso;
    }

    public static String localCounty(Context context) {
        return getcurrLocale(context).getCountry();
    }

    public static Locale getcurrLocale(Context context) {
        Configuration config = context.getResources().getConfiguration();
        return config.locale;
    }

    public static boolean checkLocaleChanged(Context context) {
        Configuration config = context.getResources().getConfiguration();
        final Locale newLocale = config.locale;
        // Returns true on the first call, while currentLocale is still null, and stores the new
        // locale so the next call compares against it.
        if (newLocale.equals(currentLocale)) {
            return false;
        }
        currentLocale = newLocale;
        return true;
    }

    public static boolean isChina1(Context context) {
        if (isChina) {
            return true;
        }
        else {
            // Falls back to the locale country only when the SIM test says no, e.g. a zh_CN locale
            // with a foreign SIM still returns true.
            if (!initISO(context)) {
                String mcc = currentLocale.getCountry();
                return mcc.equals(Locale.CHINA.getCountry());
            }
        }
        return true;
    }

    public static String getSIMCounty() {
        return TextUtils.isEmpty(simIso) ? "" : simIso;
    }

    public static Locale getCurrentLocale() {
        return currentLocale;
    }

    public static  boolean currentLanguageIsZH(){
        Context context = AppEnvironment.getApplicationContext();
        // Compares the language code only, so any Chinese locale such as zh_TW also counts.
        String local = context.getResources().getConfiguration().locale.getLanguage().toLowerCase();
        return local.contains(Locale.CHINA.getLanguage().toLowerCase());
    }
}
