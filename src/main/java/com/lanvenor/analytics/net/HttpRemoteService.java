/*
 * Sends analytics data and fetches policy files over HTTP with the Apache HttpClient, and answers
 * connectivity questions from ConnectivityManager. The three performRequest overloads share one
 * path: build fresh parameters and a connection manager from PolicyConfig timeouts, register plain
 * http on port 80 and the caller's SSLSocketFactory for https on 443, POST with fixed SDK and
 * package headers, then return the status code and log any non-200 reply as a JSON error. They
 * differ in body and content type: a JSON string, a gzip file, or an empty request whose
 * successful reply is saved to disk. I/O failures reach the caller unchecked through rethrow.
 */
package com.lanvenor.analytics.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanvenor.analytics.AnalyticsLog;
import com.lanvenor.analytics.AppInfoStore;
import com.lanvenor.analytics.PolicyConfig;
import com.lanvenor.analytics.utils.JsonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class HttpRemoteService implements RemoteService {
    /**
     * Used for system services, PolicyConfig lookups, the package-name header and logging;
     * PolicyConfig is read again on each request, so timeout changes apply from the next call.
     */
    private final Context context;

    public HttpRemoteService(Context context) {
        this.context = context;
    }

    @Override
    public final boolean isOnline() {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // isConnectedOrConnecting counts a network that is still connecting as online, so a
            // request may start before the link is fully up.
            boolean isOnline = info != null && info.isConnectedOrConnecting();
            if (PolicyConfig.getInstance(context).debugLogging) {
                AnalyticsLog.logDebug(context, "DotAnalytics.Https", "ConnectivityManager says we "+ (isOnline ? "are" : "are not") +" online");
            }
            return isOnline;
        } catch (SecurityException se) {
            if (PolicyConfig.getInstance(context).debugLogging) {
                AnalyticsLog.logDebug(context, "DotAnalytics.Https", "Don't have permission to check connectivity, will assume we are online");
            }
            return true;
        }
    }

    @Override
    public final boolean isWifiOnline() {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // True only when the active network is Wi-Fi, whether or not it has finished
            // connecting.
            boolean isOnline = info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
            if (PolicyConfig.getInstance(context).debugLogging) {
                AnalyticsLog.logDebug(context, "DotAnalytics.Https", "ConnectivityManager says wifi "+ (isOnline ? "is" : "is not") +" online");
            }
            return isOnline;
        } catch (SecurityException se) {
            if (PolicyConfig.getInstance(context).debugLogging) {
                AnalyticsLog.logDebug(context, "DotAnalytics.Https", "Don't have permission to check connectivity, will assume we are online");
            }
            return true;
        }
    }

    @Override
    public final boolean isMobileOnline() {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // True only when the active network is of mobile type; Ethernet or any other type
            // counts as not online here.
            boolean isOnline = info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
            if (PolicyConfig.getInstance(context).debugLogging) {
                AnalyticsLog.logDebug(context, "DotAnalytics.Https", "ConnectivityManager says mobile "+ (isOnline ? "is" : "is not") +" online");
            }
            return isOnline;
        } catch (SecurityException se) {
            if (PolicyConfig.getInstance(context).debugLogging) {
                AnalyticsLog.logDebug(context, "DotAnalytics.Https", "Don't have permission to check connectivity, will assume we are online");
            }
            return true;
        }
    }

    /**
     * Posts data as a UTF-8 JSON body to address and returns the HTTP status code; a 404 reply,
     * for example, returns 404 after an error entry is logged, while an IOException from
     * connecting or reading escapes as a checked exception this method does not declare.
     */
    @Override
    public final int performRequest(String address, String data, SSLSocketFactory socketFactory) {
        if (PolicyConfig.getInstance(context).debugLogging) {
            AnalyticsLog.logDebug(context, "DotAnalytics.Https", "Attempting request to " + address);
        }
        int response = 204; // reported when no response arrives

        try {
            // Set connection manager properties
            HttpParams connMgrParams = new BasicHttpParams();
            HttpProtocolParams.setVersion(connMgrParams, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(connMgrParams, HTTP.UTF_8);
            // Connect and read timeouts come from PolicyConfig and are given in milliseconds, as
            // HttpConnectionParams expects.
            HttpConnectionParams.setConnectionTimeout(connMgrParams, PolicyConfig.getInstance(context).httpConnectTimeout);
            HttpConnectionParams.setSoTimeout(connMgrParams, PolicyConfig.getInstance(context).httpReadingTimeout);

            SchemeRegistry schemeRegistry = new SchemeRegistry();
            // A failure registering either scheme is only logged and the request still goes ahead;
            // an address whose scheme did not register then fails inside execute.
            try {
                schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                // HTTPS connections use the caller's factory, so certificate checking is whatever
                // that factory enforces, for example SystemTrustSocketFactory.
                schemeRegistry.register(new Scheme("https", socketFactory, 443));

            } catch (Exception e) {
                AnalyticsLog.logError(context, "DotAnalytics.Https", "Register scheme error: ", e);
            }

            // A new manager and client are built on every call and never shared, so no connection
            // is reused between requests; the Connection: close header matches that.
            ClientConnectionManager connectionManager = new ThreadSafeClientConnManager(connMgrParams, schemeRegistry);
            HttpClient httpClient = new DefaultHttpClient(connectionManager, connMgrParams);

            HttpPost httpPost = new HttpPost(address);
            httpPost.setHeader("Content-Type", "application/json");
            httpPost.setHeader("Connection", "close");
            httpPost.setHeader("SDK-Version", "1.6.1");
            // These three headers are repeated in every overload so the server can identify the
            // SDK build, the policy version and the calling app.
            httpPost.setHeader("Policy-Version", PolicyConfig.policyVersion);
            httpPost.setHeader("Package-Name", context.getPackageName());

            StringEntity stringEntity = new StringEntity(data, HTTP.UTF_8);
            httpPost.setEntity(stringEntity);

            AnalyticsLog.logDebug(context, "DotAnalytics.Https", "calling endpoint url " + address + " with POST data [" + data + "]");
            HttpResponse resp = httpClient.execute(httpPost);
            if (resp != null) {
                response = resp.getStatusLine().getStatusCode();
                // The body is read fully into a string for logging; a reply with no entity is
                // treated as an empty body.
                String responseBody = resp.getEntity() != null ? EntityUtils.toString(resp.getEntity(), HTTP.UTF_8) : "";
                AnalyticsLog.logDebug(context, "DotAnalytics.Https", "got result [" + response + "] with data [" + responseBody + "] for fixed data transmition.");
                if (response != HttpStatus.SC_OK) {
                    JSONObject errorObj = new JSONObject();
                    try {
                        // The error text packs reason phrase, body and code into one value, e.g.
                        // Not Found:missing[404].
                        errorObj.put("ErrorText(JSON)", resp.getStatusLine().getReasonPhrase() + ":" + responseBody + "[" + response + "]");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    AnalyticsLog.logError(context, "DotAnalytics.Https", errorObj.toString());
                }
            } else {
                AnalyticsLog.logDebug(context, "DotAnalytics.Https", "Empty Response: 204");
            }
        } catch (IOException e) {
            // rethrow lets the original IOException propagate unchanged, so callers see the real
            // exception type.
            throw rethrow(e);
        }
        return response;
    }

    /**
     * Uploads a gzip file as the raw body through FileEntity and returns the status code; unlike
     * the JSON overload it also sends an AppId header.
     */
    @Override
    public final int performRequest(String address, File file, SSLSocketFactory socketFactory) {
        if (PolicyConfig.getInstance(context).debugLogging) {
            AnalyticsLog.logDebug(context, "DotAnalytics.Https", "Attempting request to " + address);
        }
        int response = 204; // reported when no response arrives

        try {
            // Set connection manager properties
            HttpParams connMgrParams = new BasicHttpParams();
            HttpProtocolParams.setVersion(connMgrParams, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(connMgrParams, HTTP.UTF_8);
            HttpConnectionParams.setConnectionTimeout(connMgrParams, PolicyConfig.getInstance(context).httpConnectTimeout);
            HttpConnectionParams.setSoTimeout(connMgrParams, PolicyConfig.getInstance(context).httpReadingTimeout);

            SchemeRegistry schemeRegistry = new SchemeRegistry();
            try {
                schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                schemeRegistry.register(new Scheme("https", socketFactory, 443));

            } catch (Exception e) {
                AnalyticsLog.logError(context, "DotAnalytics.Https", "Register scheme error: ", e);
            }

            ClientConnectionManager connectionManager = new ThreadSafeClientConnManager(connMgrParams, schemeRegistry);
            HttpClient httpClient = new DefaultHttpClient(connectionManager, connMgrParams);

            HttpPost httpPost = new HttpPost(address);
            httpPost.setHeader("Content-Type", "application/gzip");
            httpPost.setHeader("Connection", "close");
            httpPost.setHeader("SDK-Version", "1.6.1");
            httpPost.setHeader("Policy-Version", PolicyConfig.policyVersion);
            httpPost.setHeader("Package-Name", context.getPackageName());
            // AppId is read from the stored userInfo record's appId field on every upload.
            httpPost.setHeader("AppId", JsonUtils.getStrFromJson(AppInfoStore.getAppInfo(context, "userInfo"), "appId"));

            FileEntity fileEntity = new FileEntity(file, "application/gzip");
            httpPost.setEntity(fileEntity);

            // Only the file's path is logged, not its contents.
            AnalyticsLog.logDebug(context, "DotAnalytics.Https", "calling endpoint url " + address + " with POST data [" + file.toString() + "]");
            HttpResponse resp = httpClient.execute(httpPost);
            if (resp != null) {
                response = resp.getStatusLine().getStatusCode();
                String responseBody = resp.getEntity() != null ? EntityUtils.toString(resp.getEntity(), HTTP.UTF_8) : "";
                AnalyticsLog.logDebug(context, "DotAnalytics.Https", "got result [" + response + "] with data [" + responseBody + "] for variable data transmition.");
                if (response != HttpStatus.SC_OK) {
                    JSONObject errorObj = new JSONObject();
                    try {
                        errorObj.put("ErrorText(GZIP)", resp.getStatusLine().getReasonPhrase() + ":" + responseBody + "[" + response + "]");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    AnalyticsLog.logError(context, "DotAnalytics.Https", errorObj.toString());
                }
            } else {
                AnalyticsLog.logDebug(context, "DotAnalytics.Https", "Empty Response: 204");
            }
        } catch (IOException e) {
            throw rethrow(e);
        }
        return response;
    }

    /**
     * Requests a policy with an empty body and, on status 200 only, writes the reply to
     * filePath/fileName, replacing any existing file; any other status leaves the file untouched
     * and is logged as an error.
     */
    @Override
    public final int performRequest(String address, String filePath, String fileName, SSLSocketFactory socketFactory) {
        if (PolicyConfig.getInstance(context).debugLogging) {
            AnalyticsLog.logDebug(context, "DotAnalytics.Https", "Attempting request to " + address);
        }
        int response = 204; // reported when no response arrives

        try {
            // Set connection manager properties
            HttpParams connMgrParams = new BasicHttpParams();
            HttpProtocolParams.setVersion(connMgrParams, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(connMgrParams, HTTP.UTF_8);
            HttpConnectionParams.setConnectionTimeout(connMgrParams, PolicyConfig.getInstance(context).httpConnectTimeout);
            HttpConnectionParams.setSoTimeout(connMgrParams, PolicyConfig.getInstance(context).httpReadingTimeout);

            SchemeRegistry schemeRegistry = new SchemeRegistry();
            try {
                schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                schemeRegistry.register(new Scheme("https", socketFactory, 443));

            } catch (Exception e) {
                AnalyticsLog.logError(context, "DotAnalytics.Https", "Register scheme error: ", e);
            }

            ClientConnectionManager connectionManager = new ThreadSafeClientConnManager(connMgrParams, schemeRegistry);
            HttpClient httpClient = new DefaultHttpClient(connectionManager, connMgrParams);

            HttpPost httpPost = new HttpPost(address);
            httpPost.setHeader("Content-Type", "application/xml");
            httpPost.setHeader("Connection", "close");
            httpPost.setHeader("SDK-Version", "1.6.1");
            httpPost.setHeader("Policy-Version", PolicyConfig.policyVersion);
            httpPost.setHeader("Package-Name", context.getPackageName());
            httpPost.setEntity(null);

            AnalyticsLog.logDebug(context, "DotAnalytics.Https", "calling endpoint url " + address + " with policy loading request.");
            HttpResponse resp = httpClient.execute(httpPost);
            if (resp != null) {
                response = resp.getStatusLine().getStatusCode();

                String responseBody = resp.getEntity() != null ? EntityUtils.toString(resp.getEntity(), HTTP.UTF_8) : "";

                // Store the downloaded policy only on success
                if (response == HttpStatus.SC_OK) {
                    // FileOutputStream truncates an existing file and throws if the directory does
                    // not exist; that exception is rethrown like any other here.
                    FileOutputStream os = new FileOutputStream(filePath + "/" + fileName);
                    try {
                        // The body string is encoded with the platform default charset when
                        // written.
                        os.write(responseBody.getBytes());
                        os.flush();
                    } finally {
                        // Closing in finally releases the file handle even when write or flush
                        // throws.
                        os.close();
                    }
                }

                AnalyticsLog.logDebug(context, "DotAnalytics.Https", "got result [" + response + "] with data [" + responseBody + "] for fixed data transmition.");
                if (response != HttpStatus.SC_OK) {
                    JSONObject errorObj = new JSONObject();
                    try {
                        errorObj.put("ErrorText(XML)", resp.getStatusLine().getReasonPhrase() + ":" + responseBody + "[" + response + "]");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    AnalyticsLog.logError(context, "DotAnalytics.Https", errorObj.toString());
                }
            } else {
                AnalyticsLog.logDebug(context, "DotAnalytics.Https", "Empty Response: 204");
            }
        } catch (Throwable t) {
            // This overload catches every Throwable, so file and runtime errors also pass through
            // rethrow, still as the original objects.
            throw rethrow(t);
        }
        return response;
    }

    // Throws checked exceptions on without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At each call site T is inferred as RuntimeException and the cast is unchecked after
        // erasure, so the original object is thrown as is; the RuntimeException return type only
        // lets callers write throw rethrow(e) so the compiler treats that path as ending.
        throw (T) thrown;
    }
}
