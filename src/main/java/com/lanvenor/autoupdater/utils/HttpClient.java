package com.lanvenor.autoupdater.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HttpURLConnection requests behind HttpUtils. Any status but 200 (204 and 404 included) is thrown
 * as HttpUtils.HttpStatusException, so callers read the status from the exception.
 */
public final class HttpClient {
    private static final int TIMEOUT = 30000;

    public static HttpClient createInstance() {
        return new HttpClient();
    }

    public String commonPost(Context context, String url, String content, String charset, HashMap<String, String> headers) throws IOException {
        return new String(request("POST", url, headers, content.getBytes(charset), null), charset);
    }

    public String commonGzipPost(Context context, String url, byte[] bodyData, String queryStr) throws IOException {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Encoding", "gzip");
        return new String(request("POST", HttpUtils.appendDxUrlParams(context, url, queryStr), headers, HttpUtils.gzip(bodyData), null), "utf-8");
    }

    public String commonGet(Context context, String url, String charset, HashMap<String, String> headers, List<String> cmd,
                            HashMap<String, String> environment) throws IOException {
        return new String(request("GET", url, headers, null, null), charset);
    }

    public void commonDownload(Context context, String uri, File target, String charset, HashMap<String, String> headers,
                               List<String> cmd, HashMap<String, String> environment) throws IOException {
        OutputStream out = new FileOutputStream(target);
        try {
            request("GET", uri, headers, null, out);
        } finally {
            out.close();
        }
    }

    /**
     * Sends the request; the body goes to sink when given, else it is returned.
     */
    private byte[] request(String method, String url, HashMap<String, String> headers, byte[] body, OutputStream sink) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null) {
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                os.write(body);
                os.close();
            }
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new HttpUtils.HttpStatusException(status);
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            OutputStream out = sink != null ? sink : buffer;
            InputStream in = conn.getInputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return buffer.toByteArray();
        } finally {
            conn.disconnect();
        }
    }
}
