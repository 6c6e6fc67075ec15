package com.lanvenor.autoupdater.version;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public final class MarketResolver {
    /**
     * The activity of marketPkg that opens a market details link (oppomarket:// for com.oppo.market,
     * market:// for the others), or null when it has none.
     */
    public static ResolveInfo getUrlHandlerActivity(Context context, String marketPkg) {
        String scheme = marketPkg.equals("com.oppo.market") ? "oppomarket://details?packagename=" : "market://details?id=";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + context.getPackageName()));
        intent.setPackage(marketPkg);
        List<ResolveInfo> handlers = context.getPackageManager().queryIntentActivities(intent, 0);
        return handlers == null || handlers.isEmpty() ? null : handlers.get(0);
    }
}
