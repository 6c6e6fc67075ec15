/*
 * Decides whether Apache HttpClient should retry a request after an IOException. Retrying stops
 * after too many attempts or on an exception whose exact class is in the no-retry set. Otherwise
 * the request is retried unless it is a POST or absent from the context. Each approved retry first
 * sleeps one second on the calling thread.
 */
package com.lanvenor.icongrantor.AfinalHttp;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

public final class NetworkRetryHandler implements HttpRequestRetryHandler {
    /**
     * Lookups in both sets compare exact classes, so a subclass such as SocketTimeoutException
     * does not match InterruptedIOException.
     */
    private static HashSet<Class<?>> noRetryExceptions;
    private static HashSet<Class<?>> retryOnExceptions;
    private final int maxRetries;

    static {
        retryOnExceptions = new HashSet();
        noRetryExceptions = new HashSet();
        retryOnExceptions.add(NoHttpResponseException.class);
        retryOnExceptions.add(UnknownHostException.class);
        retryOnExceptions.add(SocketException.class);
        noRetryExceptions.add(InterruptedIOException.class);
        noRetryExceptions.add(SSLHandshakeException.class);
    }

    public NetworkRetryHandler(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public final boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
        boolean retry = true;
        Boolean b = (Boolean) context.getAttribute("http.request_sent");
        // whether the request was already sent does not change the decision
        if (b != null && b.booleanValue()) {
        }
        // With maxRetries 2, execution counts 1 and 2 may retry and count 3 stops.
        if (executionCount > this.maxRetries) {
            retry = false;
        } else if (noRetryExceptions.contains(exception.getClass())) {
            retry = false;
        } else {
            // every other exception is retried as well
            if (retryOnExceptions.contains(exception.getClass())) {
            }
        }
        if (retry) {
            HttpUriRequest request = (HttpUriRequest) context.getAttribute("http.request");
            // POST is never retried, and neither is any request missing from the "http.request"
            // attribute.
            if (request == null || "POST".equals(request.getMethod())) {
                retry = false;
            } else {
                retry = true;
            }
        }
        if (retry) {
            // Blocks the calling thread for one second before HttpClient tries again.
            SystemClock.sleep(1000);
        } else {
            exception.printStackTrace();
        }
        return retry;
    }
}
