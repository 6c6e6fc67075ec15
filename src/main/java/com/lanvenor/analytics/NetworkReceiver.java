package com.lanvenor.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.lanvenor.analytics.net.HttpRemoteService;

/**
 * Registered by the tracker when the policy sets WatchPackage. When the device comes back online,
 * the data kept back while offline (fixed data and packed logs of every priority) is sent.
 */
public final class NetworkReceiver extends BroadcastReceiver {
    public static final IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

    @Override
    public void onReceive(Context context, Intent intent) {
        context = context.getApplicationContext();
        if (!new HttpRemoteService(context).isOnline()) {
            return;
        }
        AnalyticsLog.logDebug(context, "DotAnalytics.Network", "Network is online, transmit the pending data.");
        TrackerStorage storage = TrackerStorage.getInstance(context, PolicyConfig.getInstance(context));
        storage.postFixedData(0L);
        for (int priority = 0; priority <= 2; priority++) {
            storage.postVariableData(priority, 0L);
        }
    }
}
