/*
 * Fetches the update configuration on an AsyncTask worker thread and reports the outcome on the
 * main thread. doInBackground gathers locale, package, channel and version code, posts them as a
 * JSON body, and parses the reply into a VersionProfile, mapping each kind of failure to a numeric
 * code. onPostExecute then routes codes 1, 2 and 3 to their own handler methods and passes any
 * other code to error, always forwarding the callback given at construction.
 */
package com.lanvenor.autoupdater.checker;

import android.content.Context;
import android.os.AsyncTask;

import com.lanvenor.autoupdater.events.EventsCache;
import com.lanvenor.autoupdater.utils.AppUtils;
import com.lanvenor.autoupdater.utils.HttpClient;
import com.lanvenor.autoupdater.utils.HttpUtils;
import com.lanvenor.autoupdater.utils.Logger;
import com.lanvenor.autoupdater.utils.NetworkUtils2;
import com.lanvenor.autoupdater.version.VersionProfile;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;

/**
 * \p In the background, request version config from a SERVER.
 * <p/>
 * \p启动后台线程请求服务器升级配置文件
 */
public final class VersionCheckTask extends AsyncTask<Object, Void, Integer> {

    private final Context context;
    private final VersionResultHandler resultHandler;
    private final UpdateResultCallback callback;
    /**
     * Written on the worker thread only when the response parses; read in onPostExecute only for
     * result 1, which AsyncTask runs after doInBackground has returned.
     */
    private VersionProfile profile;

    public VersionCheckTask(Context context, VersionResultHandler resultHandler, UpdateResultCallback callback) {
        this.context = context;
        this.resultHandler = resultHandler;
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return checkVersion();
    }

    /**
     * \p检查版本配置
     *
     * @return result: 1 version ready, 2 up to date, 3 unpublished, otherwise an error code
     */
    private Integer checkVersion() {

        // With no network the task returns 259 before any event is logged or request is sent.
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            return 259;
        }

        // 获取当前地域
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        String packageName = AppUtils.getPackageName(context);
        String channelName = AppUtils.getChannelName(context);
        int versionCode = AppUtils.getVersionCode(context);

        int result;
        try {
            // The event is appended before the POST, so it is recorded even when the request then
            // fails.
            EventsCache.appendEvent(context.getApplicationContext(), "VersionUpdateCheck", null);
            String ret = HttpUtils.commonPost(context, "http://update.autoupdater.example:30001/config",
                    new VersionRequestBody(language, country, packageName, channelName, versionCode).toString(),
                    new RequestHeaders());
            Logger.d("AutoUpdater", "Check version response: " + ret);
            profile = new VersionProfile(ret);

            result = 1;
        } catch (HttpUtils.HttpStatusException e) {
            // 204 becomes 2 (up to date), 404 becomes 3 (unpublished), 500 becomes 260, and any
            // other status this exception carries becomes 261.
            if (e.getStatusCode() == 204) {
                result = 2;
            } else if (e.getStatusCode() == 404) {
                result = 3;
            } else if (e.getStatusCode() == 500) {
                result = 260;
            } else {
                result = 261;
            }
        } catch (JSONException e) {
            // The request body constructor and the VersionProfile parse can both throw
            // JSONException, giving 257; other I/O failures give 258.
            result = 257;
        } catch (IOException e) {
            result = 258;
        }

        return result;
    }

    @Override
    protected final void onPostExecute(Integer ret) {
        // For example a 404 yields 3 and calls unpublished, while 257, 258, 259, 260 and 261 all
        // reach error with the code unchanged.
        if (ret == 1) {
            resultHandler.versionReady(context, profile, callback);
        } else if (ret == 2) {
            resultHandler.versionUpToDate(context, callback);
        } else if (ret == 3) {
            resultHandler.unpublished(context, callback);
        } else {
            resultHandler.error(context, ret, callback);
        }
    }
}
