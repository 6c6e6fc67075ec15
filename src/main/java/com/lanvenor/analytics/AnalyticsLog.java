/*
 * Routes the SDK's own diagnostic messages to two optional destinations. The Android log gets them
 * with the package name as a prefix, and the analytics tracker records each one as an
 * INTERNAL_ERROR exception. Both are switched by flags that are read from the application's
 * PolicyConfig on every call. Each method is synchronized on the class, so only one message is
 * handled at a time. Any exception raised while logging is swallowed, so a logging failure never
 * reaches the caller.
 */
package com.lanvenor.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Internal logger which can also track the logged messages.
 *
 */
public final class AnalyticsLog {

  /**
   * Goes to the tracker only when trackDebug is set, and that defaults to false. A message "x"
   * from package p appears in the log as "[p] - x".
   */
  public static synchronized void logDebug(Context context, String tag, String message) {
    try {
      if (PolicyConfig.getInstance(context).debugLogging) {
        Log.d(tag, "[" + context.getPackageName() + "]" + " - " + message);
      }

      if (PolicyConfig.getInstance(context).trackDebug) {
        AnalyticsTracker tracker = AnalyticsTracker.createTracker(context);
        tracker.trackException("INTERNAL_ERROR", message, null, 2);
      }

    } catch (Exception ie) {
      if (PolicyConfig.getInstance(context).debugLogging) {
        Log.e("DotAnalytics.InterLog", "SYSTEM_ERROR", ie);
      }
    }

  }

  public static synchronized void logError(Context context, String tag, String message) {
    try {
      if (PolicyConfig.getInstance(context).debugLogging) {
        Log.e(tag, "[" + context.getPackageName() + "]" + " - " + message);
      }
      
      if (PolicyConfig.getInstance(context).trackInterError) {
        AnalyticsTracker tracker = AnalyticsTracker.createTracker(context);
        tracker.trackException("INTERNAL_ERROR", message, null, 2);
      }

    } catch (Exception ie) {
      if (PolicyConfig.getInstance(context).debugLogging) {
        Log.e("DotAnalytics.InterLog", "SYSTEM_ERROR", ie);
      }
    }

  }

  /**
   * Same as the two-argument logError, but the exception goes to the log as its stack trace and to
   * the tracker as the cause.
   */
  public static synchronized void logError(Context context, String tag, String message, Exception e) {
    try {
      if (PolicyConfig.getInstance(context).debugLogging) {
        Log.e(tag, "[" + context.getPackageName() + "]" + " - " + message, e);
      }
      
      if (PolicyConfig.getInstance(context).trackInterError) {
        AnalyticsTracker tracker = AnalyticsTracker.createTracker(context);
        tracker.trackException("INTERNAL_ERROR", message, e, 2);
      }

    } catch (Exception ie) {
      if (PolicyConfig.getInstance(context).debugLogging) {
        Log.e("DotAnalytics.InterLog", "SYSTEM_ERROR", ie);
      }
    }

  }

}
