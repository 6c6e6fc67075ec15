/*
 * Sends one request through an AbstractHttpClient and returns the response body as a string read
 * by EntityReader. On failure it asks the client's own retry handler whether to try again,
 * wrapping unchecked exceptions in IOException so the handler can judge them. When the handler
 * refuses, the last failure is thrown, and sendRequest logs it and returns null.
 */
package com.lanvenor.icongrantor.AfinalHttp;

import java.io.IOException;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;

public final class RetryingRequestExecutor {
    private String charsetName;
    private final AbstractHttpClient httpClient;
    private final HttpContext httpContext;
    private final EntityReader entityReader;
    /**
     * Never reset, so one instance counts failures across all its requests. If a first request
     * used two failures, the next request's first failure reaches the handler as count 3.
     */
    private int retryCount;

    public RetryingRequestExecutor(AbstractHttpClient httpClient, HttpContext httpContext, String charsetName) {
        this.retryCount = 0;
        this.entityReader = new EntityReader();
        this.httpClient = httpClient;
        this.httpContext = httpContext;
        this.charsetName = charsetName;
    }

    /**
     * Loops until a response is read or the handler declines. Each failure increments retryCount
     * and passes the new value as executionCount.
     */
    private Object executeWithRetry(HttpUriRequest request) throws IOException {
        IOException cause = null;
        boolean retry = true;
        HttpRequestRetryHandler retryHandler = this.httpClient.getHttpRequestRetryHandler();
        while (retry) {
            try {
                HttpResponse response = this.httpClient.execute(request, this.httpContext);
                return this.entityReader.handleEntity(response.getEntity(), null, this.charsetName);
            } catch (UnknownHostException e) {
                cause = e;
                int i = this.retryCount + 1;
                this.retryCount = i;
                retry = retryHandler.retryRequest(cause, i, this.httpContext);
            } catch (IOException e2) {
                cause = e2;
                int i = this.retryCount + 1;
                this.retryCount = i;
                retry = retryHandler.retryRequest(cause, i, this.httpContext);
            } catch (NullPointerException e3) {
                // The wrapper is a plain IOException, so a handler that checks exact classes sees
                // neither the NPE nor its subtype.
                IOException wrapped = new IOException("NPE in HttpClient" + e3.getMessage());
                int i = this.retryCount + 1;
                this.retryCount = i;
                retry = retryHandler.retryRequest(wrapped, i, this.httpContext);
                cause = wrapped;
            } catch (Exception e) {
                IOException wrapped = new IOException("Exception" + e.getMessage());
                int i = this.retryCount + 1;
                this.retryCount = i;
                retry = retryHandler.retryRequest(wrapped, i, this.httpContext);
                cause = wrapped;
            }
        }
        // Every catch branch sets cause before retry can become false, so the fallback exception
        // here is never reached.
        throw (cause != null ? cause : new IOException("\u672a\u77e5\u7f51\u7edc\u9519\u8bef"));
    }

    /**
     * Only the first request is sent. An empty array throws ArrayIndexOutOfBoundsException instead
     * of returning null.
     */
    public final Object sendRequest(HttpUriRequest... request) {
        Object obj = null;
        try {
            return executeWithRetry(request[0]);
        } catch (IOException e) {
            e.printStackTrace();
            return obj;
        }
    }
}
