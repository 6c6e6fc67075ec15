/*
 * Holds one set of analytics policy values per application. The values start as the field defaults
 * and are overwritten by whatever tags appear in a policy.xml. getInstance hands out the
 * per-application object. loadPolicys then parses the policy.xml in the app's files directory if
 * one exists, otherwise the one bundled in assets, and installs the uncaught exception handler
 * when enabled. Other classes read the public fields directly, and AnalyticsLog checks them on
 * each call. loadPolicys and broadcastCustomedIntents use the static appContext set by the
 * constructor, so an instance must be created through getInstance before either is called.
 */
package com.lanvenor.analytics;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.compress.utils.IOUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Facade which gets device's application context, then parsing local policy and remote policy.
 *
 */
public final class PolicyConfig {

  /**
   * Shared by all instances and replaced each time a new instance is built. Later calls on any
   * instance use the most recently stored application context.
   */
  private static Context appContext = null;

  /**
   * Keyed by the application context, so each application maps to one PolicyConfig. Entries are
   * only ever added, never removed.
   */
  private static final Map<Context, PolicyConfig> instanceCache = new HashMap<Context, PolicyConfig>();

  /* Policy entries with their defaults, overridden by the parsed policy XML */
  public static String policyVersion = "1.0.0";
  /**
   * Like policyVersion, this is static, so a parse through any instance changes it for all of
   * them.
   */
  public static boolean enableUtc = true;
  /**
   * Controls AnalyticsLog output to the Android log and the configuration dump at the end of
   * loadPolicys. It stays true until a policy sets EnableDebugLogging.
   */
  public boolean debugLogging = true;
  public boolean trackDebug = false;
  public boolean trackInterError = true;
  public boolean trackExterError = true;
  /**
   * Read by loadPolicys only after parsing, to decide whether to install the uncaught exception
   * handler.
   */
  public boolean trackUncaughtError = true;
  public boolean enableTracking = true;
  /**
   * These Long fields are boxed and filled with Long.valueOf, which rejects surrounding whitespace
   * and decimal points. Tag text of "25 " or "2.5" therefore throws and aborts the parse.
   */
  public Long rolloverLimitP0 = 25L;
  public Long rolloverLimitP1 = 25L;
  public Long rolloverLimitP2 = 10240L;
  public Long bulkUploadLimitP0 = 204800L;
  public Long bulkUploadLimitP1 = 204800L;
  public Long bulkUploadLimitP2 = 204800L;
  public Double compressionRatio = 0.04;
  public boolean idSuperCorrection = true;
  public boolean alarmWakeup = false;
  public Long flushVariableInterval = 86400000L;
  public Long flushVariableSince = 0L;
  public Long flushVariableUntil = 3600000L;
  public Long flushRepairSince = 0L;
  public Long flushRepairUntil = 0L;
  public Long flushFixedSince = 1800000L;
  public Long flushFixedUntil = 3600000L;
  public Long loadIntervalSince = 14400000L;
  public Long loadIntervalUntil = 21600000L;
  public boolean effectImmediately = false;
  public Long failRetrySince = 3600000L;
  public Long failRetryUntil = 7200000L;
  /**
   * The int fields are parsed with Integer.parseInt, so any value above 2147483647 throws
   * NumberFormatException and aborts the parse.
   */
  public int failRetryTimesLimit = 3;
  public Long dataExpiration = 604800000L;
  public Long sessionExpiredLimit = 30000L;
  public String fixedDataEndpoint = "https://log.example:9467/putDataHttp";
  public String variableDataEndpoint = "https://log.example:9467/putDataHttp";
  public String policyEndpoint = "https://info.example:9460/config/policy";
  public String characterEncode = "UTF-8";
  public int transmitPolicy = 1;
  public int waitOnlineTimesLimit = 3;
  public int waitWifiTimesLimit = 16;
  public Long aliveReportInterval = 86400000L;
  public int httpConnectTimeout = 30000;
  public int httpReadingTimeout = 30000;
  public boolean watchPackage = false;
  public boolean broadcastIntent = false;
  public String intentAction1 = "com.lanvenor.analytics.ACTION1";
  public String intentAction2 = "com.lanvenor.analytics.ACTION2";
  public String intentExtra1 = "com.lanvenor.analytics.EXTRA1";
  public String intentExtra2 = "com.lanvenor.analytics.EXTRA2";
  /**
   * Declared as Object, but this class only ever assigns strings to it: the default, or the raw
   * text of the ReversedPolicy tag.
   */
  public Object reversedPolicy1 = "A Policy Object1";
  public Object reversedPolicy2 = "A Policy Object2";

  
  /**
   * Stores the context in the static appContext rather than in the instance. getInstance always
   * passes the application context here.
   */
  private PolicyConfig(Context context) {
    appContext = context;
  }

  /**
   * Return the instance of 'PolicyConfig' for the given context.
   * <p>
   * We use the Application Context as the ones of the root Context. This means that
   * when we cache an new instance we always store it with the application context.
   * This way we will never keep a link to an Activity or Service that could get GC
   * later on.
   * 
   * @param context
   *            the context that this application runs in.
   * @return A singleton instance of 'PolicyConfig' configured for the given context.
   */
  public static synchronized PolicyConfig getInstance(Context context) {
    // A null context is logged and answered with null, and no instance is created.
    if (context == null) {
      Log.e("DotAnalytics.Policy", "PolicyParser.getInstance got a null context object!");
      return null;
    }

    PolicyConfig parser;
    synchronized (instanceCache) {
      // Use the application context for storing to the cache
      final Context appContext = context.getApplicationContext();

      // The first call for an application creates and caches the instance. Later calls, including
      // ones passing an Activity or Service of that application, return the same object, so values
      // set by loadPolicys are seen by all of them.
      if (!instanceCache.containsKey(appContext)) {
        // Store with app context
        parser = new PolicyConfig(appContext);
        instanceCache.put(appContext, parser);

      } else {
        parser = instanceCache.get(appContext);
      }
    }
    return parser;
  }

  /**
   * Fields are never reset before parsing, so a tag missing from the XML keeps the field's current
   * value, whether that is the default or a value from an earlier call. A second call therefore
   * layers the new file over the old values.
   */
  public final void loadPolicys() {
    
    // The copy in the files directory takes precedence. The bundled asset is used only when that
    // file is missing or fails to parse.
    File policyFile = new File(appContext.getFilesDir() + "/policy.xml");
    
    if (!policyFile.exists()) {
      InputStream is = null;
      try {
        is = appContext.getAssets().open("policy.xml");
        AnalyticsLog.logDebug(appContext, "DotAnalytics.Policy", "Parse the default policy ...");
        parsePolicy(is);
      } catch (Exception e) {
        AnalyticsLog.logError(appContext, "DotAnalytics.Policy", "Parsing default policy error: ", e);
      } finally {
        // Closes the asset stream without throwing, on the success path and the failure path
        // alike.
        IOUtils.closeQuietly(is);
      }
      
    } else {
      InputStream fis = null;
      try {
        fis = new FileInputStream(policyFile);
        AnalyticsLog.logDebug(appContext, "DotAnalytics.Policy", "Parse the remote policy ...");
        parsePolicy(fis);
      } catch (Exception e) {
        AnalyticsLog.logError(appContext, "DotAnalytics.Policy", "Parsing remote policy error: ", e);
      
        // the remote policy failed to parse, so fall back to the default policy.
        AnalyticsLog.logDebug(appContext, "DotAnalytics.Policy", "Attempt parsing default policy...");
        
        InputStream is = null;
        try {
          is = appContext.getAssets().open("policy.xml");
          parsePolicy(is);
        } catch (Exception e1) {
          AnalyticsLog.logError(appContext, "DotAnalytics.Policy", "Parsing default policy error: ", e1);
        } finally {
          IOUtils.closeQuietly(is);
        }
      } finally {
        // Runs after the fallback has finished, so on the failure path both streams are open
        // during the default parse.
        IOUtils.closeQuietly(fis);
      }
    }
    
    /* Install uncaught exception handler dynamically */
    if (trackUncaughtError) {
      // createTracker may return null here, and in that case no handler is installed.
      AnalyticsTracker tracker = AnalyticsTracker.createTracker(appContext);
      if (tracker != null) {
        tracker.installExceptionHandler();
      }
    }

    // Dumps every policy value once after loading. The dump itself goes through logDebug, which
    // checks debugLogging again and also sends it to the tracker when trackDebug is set.
    if (debugLogging) {
      AnalyticsLog.logDebug(appContext, "DotAnalytics.Policy", "DotAnalytics configured with:" +
        "\n    SDK_VERSION -> " + "1.6.1" + "\n" +
        "    LOG_VERSION -> " + "1.0.2" + "\n" + 
        "    POLICY_VERSION -> " + policyVersion + "\n" +
        "    DEBUG -> " + debugLogging + "\n" +
        "    TRACK_DEBUG_LOG -> " + trackDebug + "\n" +
        
        "    TRACK_INTER_ERROR -> " + trackInterError + "\n" +
        "    TRACK_EXTER_ERROR -> " + trackExterError + "\n" +
        "    TRACK_UNCAUGHT_ERROR -> " + trackUncaughtError + "\n" +
        
        "    enableTracking -> " + enableTracking + "\n" +
        
        "    RolloverLimitP0 -> " + rolloverLimitP0 + "\n" +
        "    RolloverLimitP1 -> " + rolloverLimitP1 + "\n" +
        "    RolloverLimitP2 -> " + rolloverLimitP2 + "\n" +
        
        "    bulkUploadLimitP0 -> " + bulkUploadLimitP0 + "\n" +
        "    bulkUploadLimitP1 -> " + bulkUploadLimitP1 + "\n" +
        "    bulkUploadLimitP2 -> " + bulkUploadLimitP2 + "\n" +
        
        "    compressionRatio -> " + compressionRatio + "\n" +
        "    idSuperCorrection -> " + idSuperCorrection + "\n" +
        "    alarmWakeup -> " + alarmWakeup + "\n" +
        
        "    flushVariableInterval -> " + flushVariableInterval + "\n" +
        "    flushVariableSince -> " + flushVariableSince + "\n" +
        "    flushVariableUntil -> " + flushVariableUntil + "\n" +
        "    flushRepairSince -> " + flushRepairSince + "\n" +
        "    flushRepairUntil -> " + flushRepairUntil + "\n" +
        "    flushFixedSince -> " + flushFixedSince + "\n" +
        "    flushFixedUntil -> " + flushFixedUntil + "\n" +
        
        "    loadIntervalSince -> " + loadIntervalSince + "\n" +
        "    loadIntervalUntil -> " + loadIntervalUntil + "\n" +
        "    effectImmediately -> " + effectImmediately + "\n" +
        
        "    failRetrySince -> " + failRetrySince + "\n" +
        "    failRetryUntil -> " + failRetryUntil + "\n" +
        "    failRetryTimesLimit -> " + failRetryTimesLimit + "\n" +
        "    dataExpiration -> " + dataExpiration + "\n" +
        "    sessionExpiredLimit -> " + sessionExpiredLimit + "\n" +
        "    fixedDataEndpoint -> " + fixedDataEndpoint + "\n" +
        "    variableDataEndpoint -> " + variableDataEndpoint + "\n" +
        "    policyEndpoint -> " + policyEndpoint + "\n" +
        "    characterEncode -> " + characterEncode + "\n" + 
        
        "    transmitPolicy -> " + transmitPolicy + "\n" +
        "    waitOnlineTimesLimit -> " + waitOnlineTimesLimit + "\n" +
        "    waitWifiTimesLimit -> " + waitWifiTimesLimit + "\n" +
        "    aliveReportInterval -> " + aliveReportInterval + "\n" +
        "    httpConnectTimeout -> " + httpConnectTimeout + "\n" + 
        "    httpReadingTimeout -> " + httpReadingTimeout + "\n" + 
        "    enableUTC -> " + enableUtc + "\n" + 
        "    watchPackage -> " + watchPackage + "\n" +
        
        "    broadcastIntent -> " + broadcastIntent + "\n" + 
        "    intentAction1 -> " + intentAction1 + "\n" + 
        "    intentAction2 -> " + intentAction2 + "\n" +
        "    intentExtra1 -> " + intentExtra1 + "\n" +
        "    intentExtra2 -> " + intentExtra2 + "\n" +
        "    reversedPolicy1 -> " + reversedPolicy1 + "\n" +
        "    reversedPolicy2 -> " + reversedPolicy2 + "\n");
    }
  }

  /**
   * Walks the XML events and, for each start tag whose name matches a known policy, reads its text
   * with nextText and stores it in the matching field. Unknown tags and attributes are ignored,
   * and tags are matched at any depth. A later duplicate tag overwrites an earlier one. The stream
   * is always decoded as UTF-8, and conversion errors propagate to loadPolicys.
   */
  private void parsePolicy(InputStream inputStream) throws IOException, XmlPullParserException {
    XmlPullParser parser = Xml.newPullParser();
    parser.setInput(inputStream, "UTF-8"); 
    
    // nextText leaves the parser on the END_TAG of the element it read, so the next() in this loop
    // moves past that tag and never visits the same element twice.
    for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
      switch(eventType) {
      case XmlPullParser.START_TAG:
        
        if ("PolicyVersion".equals(parser.getName())) {
          // An empty element sets the shared static value to an empty string. An element with
          // child elements makes nextText throw.
          policyVersion = parser.nextText();
          
        } else if ("EnableTracking".equals(parser.getName())) {
          // Boolean.valueOf returns true only for text equal to "true", ignoring case. So "TRUE"
          // turns tracking on, while "1", "yes" or an empty element turn it off.
          enableTracking = Boolean.valueOf(parser.nextText());

        } else if ("EnableDebugLogging".equals(parser.getName())) {
          debugLogging = Boolean.valueOf(parser.nextText());
          
        } else if ("EnableTrackDebug".equals(parser.getName())) {
          trackDebug = Boolean.valueOf(parser.nextText());
          
        } else if ("EnableTrackInterError".equals(parser.getName())) {
          trackInterError = Boolean.valueOf(parser.nextText());
          
        } else if ("EnableTrackExterError".equals(parser.getName())) {
          trackExterError = Boolean.valueOf(parser.nextText());
          
        } else if ("EnableTrackUncaughtError".equals(parser.getName())) {
          trackUncaughtError = Boolean.valueOf(parser.nextText());

        } else if ("FixedDataEndpoint".equals(parser.getName())) {
          fixedDataEndpoint = parser.nextText();
          
        } else if ("VariableDataEndpoint".equals(parser.getName())) {
          variableDataEndpoint = parser.nextText();
          
        } else if ("PolicyEndpoint".equals(parser.getName())) {
          policyEndpoint = parser.nextText();
          
        } else if ("RolloverLimitP0".equals(parser.getName())) {
          // For example, <RolloverLimitP0>100</RolloverLimitP0> sets 100. An empty element throws
          // NumberFormatException, and the parse stops at this tag.
          rolloverLimitP0 = Long.valueOf(parser.nextText());
          
        } else if ("RolloverLimitP1".equals(parser.getName())) {
          rolloverLimitP1 = Long.valueOf(parser.nextText());
          
        } else if ("RolloverLimitP2".equals(parser.getName())) {
          rolloverLimitP2 = Long.valueOf(parser.nextText());
          
        } else if ("BulkUploadLimitP0".equals(parser.getName())) {
          bulkUploadLimitP0 = Long.valueOf(parser.nextText());
          
        } else if ("BulkUploadLimitP1".equals(parser.getName())) {
          bulkUploadLimitP1 = Long.valueOf(parser.nextText());
          
        } else if ("BulkUploadLimitP2".equals(parser.getName())) {
          bulkUploadLimitP2 = Long.valueOf(parser.nextText());
          
        } else if ("CompressionRatio".equals(parser.getName())) {
          // Unlike Long.valueOf, Double.valueOf trims surrounding whitespace and accepts forms
          // such as "0.04" or "4e-2".
          compressionRatio = Double.valueOf(parser.nextText());
          
        } else if ("IDSuperCorrection".equals(parser.getName())) {
          idSuperCorrection = Boolean.valueOf(parser.nextText());

        } else if ("AlarmWakeup".equals(parser.getName())) {
          alarmWakeup = Boolean.valueOf(parser.nextText());

        } else if ("FlushVariableInterval".equals(parser.getName())) {
          flushVariableInterval = Long.valueOf(parser.nextText());
          
        } else if ("FlushVariableSince".equals(parser.getName())) {
          flushVariableSince = Long.valueOf(parser.nextText());
          
        } else if ("FlushVariableUntil".equals(parser.getName())) {
          flushVariableUntil = Long.valueOf(parser.nextText());
          
        } else if ("FlushRepairSince".equals(parser.getName())) {
          flushRepairSince = Long.valueOf(parser.nextText());
          
        } else if ("FlushRepairUntil".equals(parser.getName())) {
          flushRepairUntil = Long.valueOf(parser.nextText());
          
        } else if ("FlushFixedSince".equals(parser.getName())) {
          flushFixedSince = Long.valueOf(parser.nextText());
          
        } else if ("FlushFixedUntil".equals(parser.getName())) {
          flushFixedUntil = Long.valueOf(parser.nextText());
          
        } else if ("LoadIntervalSince".equals(parser.getName())) {
          loadIntervalSince = Long.valueOf(parser.nextText());
          
        } else if ("LoadIntervalUntil".equals(parser.getName())) {
          loadIntervalUntil = Long.valueOf(parser.nextText());
          
        } else if ("EffectImmediately".equals(parser.getName())) {
          effectImmediately = Boolean.valueOf(parser.nextText());
          
        } else if ("FailRetrySince".equals(parser.getName())) {
          failRetrySince = Long.valueOf(parser.nextText());
          
        } else if ("FailRetryUntil".equals(parser.getName())) {
          failRetryUntil = Long.valueOf(parser.nextText());
          
        } else if ("FailRetryTimesLimit".equals(parser.getName())) {
          failRetryTimesLimit = Integer.parseInt(parser.nextText());
          
        } else if ("DataExpiration".equals(parser.getName())) {
          dataExpiration = Long.valueOf(parser.nextText());
          
        } else if ("SessionExpiredLimit".equals(parser.getName())) {
          sessionExpiredLimit = Long.valueOf(parser.nextText());
          
        } else if ("Encode".equals(parser.getName())) {
          // The tag here is named Encode. Its value is only stored and does not change how
          // parsePolicy decodes the stream.
          characterEncode = parser.nextText();
          
        } else if ("TransmitPolicy".equals(parser.getName())) {
          transmitPolicy = Integer.parseInt(parser.nextText());
          
        } else if ("WaitOnlineTimesLimit".equals(parser.getName())) {
          waitOnlineTimesLimit = Integer.parseInt(parser.nextText());
          
        } else if ("WaitWifiTimesLimit".equals(parser.getName())) {
          waitWifiTimesLimit = Integer.parseInt(parser.nextText());
          
        } else if ("AliveReportInterval".equals(parser.getName())) {
          aliveReportInterval =  Long.valueOf(parser.nextText());
          
        } else if ("HttpConnectTimeout".equals(parser.getName())) {
          httpConnectTimeout = Integer.parseInt(parser.nextText());
          
        } else if ("HttpReadingTimeout".equals(parser.getName())) {
          httpReadingTimeout = Integer.parseInt(parser.nextText());
          
        } else if ("EnableUTC".equals(parser.getName())) {
          enableUtc = Boolean.valueOf(parser.nextText());
          
        } else if ("WatchPackage".equals(parser.getName())) {
          watchPackage = Boolean.valueOf(parser.nextText());

        } else if ("BroadcastIntent".equals(parser.getName())) {
          broadcastIntent = Boolean.valueOf(parser.nextText());

         } else if ("IntentAction1".equals(parser.getName())) {
          intentAction1 = parser.nextText();
          
        } else if ("IntentAction2".equals(parser.getName())) {
          intentAction2 = parser.nextText();
          
        } else if ("IntentExtra1".equals(parser.getName())) {
          intentExtra1 = parser.nextText();
          
        } else if ("IntentExtra2".equals(parser.getName())) {
          intentExtra2 = parser.nextText();
          
        } else if ("ReversedPolicy1".equals(parser.getName())) {
          reversedPolicy1 = parser.nextText();
          
        } else if ("ReversedPolicy2".equals(parser.getName())) {
          reversedPolicy2 = parser.nextText();
        }
        break;
      default:
        break;
      }
    }
  }
  
  /* Broadcast an intent for each configured action, with the configured extras */
  public final void broadcastCustomedIntents() {
    // Does nothing unless a policy has set BroadcastIntent to true; it defaults to false.
    if (broadcastIntent) {
      // Both broadcasts carry the same two extras, under the keys "extra1" and "extra2", holding
      // the configured IntentExtra strings.
      Intent ingtent = new Intent();
      ingtent.putExtra("extra1", intentExtra1);
      ingtent.putExtra("extra2", intentExtra2);
      // The first broadcast is sent as a copy, so setting a new action on the original in the next
      // line leaves it unchanged. The original is then sent with intentAction2.
      appContext.sendBroadcast(new Intent(ingtent).setAction(intentAction1));
      appContext.sendBroadcast(ingtent.setAction(intentAction2));
    }
  }
}
