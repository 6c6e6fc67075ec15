/*
 * Process-wide holder for running theme downloads, built on the xUtils HttpUtils client. Handlers
 * are kept by URL in downloadHandlers, so a download can be cancelled by URL, and DownloadCallback
 * removes its own entry when it ends. The singleton and the HttpUtils client are both created
 * lazily on first use.
 */
package com.zenvivel.themecenter.loader;

import android.widget.Toast;

import com.zenvivel.commons.bitmap.AppEnvironment;
import com.zenvivel.commons.bitmap.NetworkUtils;
import com.zenvivel.weather.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DownloadManager2 {
    /**
     * Keyed by download URL; starting a second download for the same URL replaces the earlier
     * handler entry.
     */
    public static Map<String, HttpHandler> downloadHandlers = Collections.synchronizedMap(new HashMap<String, HttpHandler>());
    public static Map<String, Integer> downloadProgress = Collections.synchronizedMap(new HashMap<String, Integer>());
    /**
     * Set by cancelAll and cleared by the next call to download, whether or not the network was
     * available.
     */
    public static boolean cancelled;
    private static DownloadManager2 instance;
    HttpUtils httpUtils;

    public static DownloadManager2 getInstance() {
        if (instance == null) {
            instance = new DownloadManager2();
        }

        return instance;
    }

    public void download(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<File> callback) {
        if (NetworkUtils.isNetworkAvailable(AppEnvironment.getApplicationContext())) {
            if (httpUtils == null) {
                httpUtils = new HttpUtils(10000);
            }
            HttpHandler handler = httpUtils.download(url, target, autoResume, autoRename, callback);
            downloadHandlers.put(url, handler);
        } else {
            // With no network nothing is started and no callback method runs, so the toast is the
            // only feedback.
            Toast.makeText(AppEnvironment.getApplicationContext(), AppEnvironment.getApplicationContext().getString(R.string.theme_dl_net_error), Toast.LENGTH_SHORT).show();
        }
        if(cancelled) {
            cancelled = false;
        }
    }

    public synchronized void cancel(String url) {
        if (downloadHandlers.containsKey(url)) {
            HttpHandler m = downloadHandlers.get(url);
            m.cancel();
            downloadHandlers.remove(url);
        }
    }

    public static void cancelAll() {
        Set<Map.Entry<String, HttpHandler>> set = downloadHandlers.entrySet();
        // Handlers are copied out of the entry set before any of them is cancelled.
        List<HttpHandler> copy = new ArrayList<HttpHandler>();
        for (Map.Entry<String, HttpHandler> model : set) {
            copy.add(model.getValue());
        }
        for (HttpHandler handler : copy) {
            handler.cancel();
        }
        cancelled = true;
    }
}
