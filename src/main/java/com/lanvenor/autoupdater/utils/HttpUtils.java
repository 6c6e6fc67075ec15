/*
 * Static helpers that build request URLs and pass GET, POST, gzip POST and download calls to a new
 * HttpClient instance on each call. Shorter overloads fill absent arguments with null, or with
 * true for appendPsParams, and route into one full method per kind of request. GET and POST first
 * pass the URL through appendDxUrlParams, while gzip POST and downloads use the URL exactly as
 * given. The class also provides URL-parameter encoding, a gzip helper and an exception that
 * carries an HTTP status code.
 */
package com.lanvenor.autoupdater.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPOutputStream;

public final class HttpUtils {

    public static String commonPost(Context context, String url, String content) throws IOException {
        return commonPost(context, url, content, null, null);
    }

    public static String commonPost(Context context, String url, String content, String queryStr) throws IOException {
        return commonPost(context, url, content, queryStr, null);
    }

    public static String commonPost(Context context, String url, String content, HashMap<String, String> headers) throws IOException {
        return commonPost(context, url, content, null, headers);
    }

    /**
     * Unlike commonPost, the URL is not passed through appendDxUrlParams, and the body is sent as
     * raw bytes.
     */
    public static String commonGzipPost(Context context, String url, byte[] bodyData, String queryStr) throws IOException {
        HttpClient client = HttpClient.createInstance();
        return client.commonGzipPost(context, url, bodyData, queryStr);
    }

    public static String commonPost(Context context, String url, String content, String queryStr,
                                    HashMap<String, String> headers) throws IOException {
        HttpClient client = HttpClient.createInstance();
        String requestUrl = appendDxUrlParams(context, url, queryStr);
        // content must not be null, because its length is logged before the request is sent.
        Logger.d("IHttpUtils", "request: " + requestUrl + ", content size: " + content.length() + ", content: " + content);
        return client.commonPost(context, requestUrl, content, "utf-8", headers);
    }

    public static String commonGet(Context context, String url) throws IOException {
        Logger.d("IHttpUtils", "request impl:" + url);
        return commonGet(context, url, null, null, null, null);
    }

    public static String commonGet(Context context, String url, String queryStr) throws IOException {
        return commonGet(context, url, queryStr, null, null, null);
    }

    public static String commonGet(Context context, String url, String queryStr, HashMap<String, String> headers, List<String> cmd, HashMap<String, String> environment) throws IOException {
        return commonGet(context, url, queryStr, headers, cmd, environment, true);
    }

    /**
     * appendPsParams only decides whether an extra & is placed before queryStr.
     */
    public static String commonGet(Context context, String url, String queryStr, HashMap<String, String> headers, List<String> cmd, HashMap<String, String> environment, boolean appendPsParams) throws IOException {
        HttpClient client = HttpClient.createInstance();
        String requestUrl = appendDxUrlParams(context, url, queryStr, appendPsParams);
        Logger.d("IHttpUtils", "request: " + requestUrl);
        return client.commonGet(context, requestUrl, "utf-8", headers, cmd, environment);
    }


    public static void commonDownload(Context context, String uri, File target) throws IOException {
        commonDownload(context, uri, target, null, null, null, null);
    }

    public static void commonDownload(Context context, String uri, File target, String referer, HashMap<String, String> headers, List<String> cmd, HashMap<String, String> environment) throws IOException {

        // A referer is added to a copy of headers, so the caller's map is left unchanged. With no
        // referer, headers are passed through as given, including null.
        if (referer != null) {
            headers = headers == null ? new HashMap<String, String>() : new HashMap<String, String>(headers);
            headers.put("Referer", referer);
        }
        HttpClient client = HttpClient.createInstance();
        client.commonDownload(context, uri, target, "UTF-8", headers, cmd, environment);
    }

    public static String appendDxUrlParams(Context context, String baseUrl) {
        return appendDxUrlParams(context, baseUrl, null, true);
    }

    public static String appendDxUrlParams(Context context, String baseUrl, String queryStr) {
        return appendDxUrlParams(context, baseUrl, queryStr, true);
    }

    public static String appendDxUrlParams(Context context, String baseUrl, String queryStr, boolean appendPsParams) {
        StringBuilder sb = new StringBuilder();
        sb.append(baseUrl);
        if (!baseUrl.contains("?")) {
            // 首次添加参数前置 ?
            sb.append('?');
        } else {
            if (!baseUrl.endsWith("?")) {
                // 已添加过参数使用 &
                sb.append("&");
            }
        }

        if (queryStr != null) {
            if (appendPsParams) {
                sb.append("&");
            }
            sb.append(queryStr);
        }
        return sb.toString();
    }

    /**
     * utf-8 encode 字符串
     */
    public static String toUrlParams(String key, String value) {
        // The UnsupportedEncodingException is swallowed, so the method returns an empty string if
        // the charset is rejected. For example, key "q" and value "a b" give "q=a+b".
        String param = "";
        try {
            param += URLEncoder.encode(key, "utf-8") + "=" + URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        return param;
    }

    /**
     * An IOException that carries the HTTP status; for example, code 404 gives the message "Http
     * status exception-404".
     */
    public static class HttpStatusException extends IOException {
        private static final long serialVersionUID = 1L;
        private int statusCode;

        public HttpStatusException(int code) {
            super("Http status exception-" + code);
            statusCode = code;
        }

        public int getStatusCode() {
            return statusCode;
        }

    }

    /**
     * Gzip bytes.
     */
    public static byte[] gzip(byte[] src) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        GZIPOutputStream gos = null;
        try {
            gos = new GZIPOutputStream(baos);
            gos.write(src);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed before toByteArray is called because closing writes the gzip
            // trailer. If the write fails, the stack trace is printed and whatever bytes were
            // already buffered are returned.
            if (gos != null) {
                try {
                    gos.close();
                } catch (IOException ignored) {
                }
            }
        }
        return baos.toByteArray();
    }
}
