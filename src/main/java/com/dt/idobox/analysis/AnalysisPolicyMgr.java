/*
 * Holds the analysis interval in a static field and updates it together with the stored global
 * config value.
 */
package com.dt.idobox.analysis;

import android.content.Context;

import com.dt.idobox.global.GlobalConfigMgr;
import com.google.gson.Gson;

public class AnalysisPolicyMgr {
    private static Gson mGson = new Gson();
    private static String key = "YOUR_ANALYSIS_KEY";
    private static Object obj = new Object();
    /**
     * Default is 90 * 60 * 1000 = 5,400,000 ms, that is 90 minutes.
     */
    public static long ANALYSIS_INTERVAL_TIME = 90 * 60 * 1000;

    public void setAnalysisIntervalTime(long time,Context context) {
        AnalysisPolicyMgr.ANALYSIS_INTERVAL_TIME = time;
        GlobalConfigMgr.setAnalysisIntervalTime(context, time);
    }

}
