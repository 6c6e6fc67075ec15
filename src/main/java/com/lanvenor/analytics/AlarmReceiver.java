/*
 * Routes ACTION_FLUSH_TRIGGER alarm broadcasts to the AnalyticsTracker for the application
 * context. The requestCode extra chooses the work: 3 flushes fixed data, 4 loads policy, 5 sends
 * an alive event, and any other value except the -1 default flushes variable data for that code.
 */
package com.lanvenor.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {
    @Override 
    public void onReceive(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        context = context.getApplicationContext();
        AnalyticsTracker tracker = AnalyticsTracker.createTracker(context);
        // -1 is the default when the intent has no requestCode extra, and it is the only code
        // logged as invalid.
        final int requestCode = intent.getIntExtra("requestCode", -1);
        final String appPackageName = intent.getStringExtra("packageName");

        AnalyticsLog.logDebug(context, "DotAnalytics.Alarm", "Got an alarm signal, Action: " + intent.getAction() + " requestCode: " + requestCode + " packageName: " + appPackageName);

        if (intent.getAction().equals("ACTION_FLUSH_TRIGGER")) {
            // Alarms whose packageName extra is missing or names a different package are ignored.
            if (appPackageName != null && appPackageName.equals(context.getPackageName())) {
                if (requestCode == 3) {
                    AnalyticsLog.logDebug(context, "DotAnalytics.Alarm", "Got an alarm signal given to REQUEST_CODE_FIXED");
                    tracker.flushFixedData(0L);
                } else if (requestCode == 4) {
                    AnalyticsLog.logDebug(context, "DotAnalytics.Alarm", "Got an alarm signal given to REQUEST_CODE_POLICY");
                    tracker.loadPolicy2();
                } else if (requestCode == 5) {
                    AnalyticsLog.logDebug(context, "DotAnalytics.Alarm", "Got an alarm signal given to REQUEST_CODE_ALIVE");
                    tracker.sendAliveEvent();
                } else if (requestCode != -1) {
                    AnalyticsLog.logDebug(context, "DotAnalytics.Alarm", "Got an alarm signal given to REQUEST_CODE_VARIABLE_P" + requestCode);
                    tracker.flushVariableData(requestCode, 0L);
                } else {
                    AnalyticsLog.logError(context, "DotAnalytics.Alarm", "Got an alarm signal given to invalid requestCode.");
                }
            }
        }
    }
}
