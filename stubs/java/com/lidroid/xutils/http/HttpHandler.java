package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for xUtils 2 (com.lidroid.xutils) HttpHandler: one request run on the HttpUtils pool
 * with HttpURLConnection. A download writes to its target file; with autoResume an existing file is
 * continued with a Range request (appended on 206, rewritten on 200). Any status of 300 or more
 * fails with that code. Callbacks are posted to the main thread.
 */
public class HttpHandler<T> implements Runnable {

    public enum State {
        WAITING(0), STARTED(1), LOADING(2), FAILURE(3), CANCELLED(4), SUCCESS(5);

        private final int value;

        State(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static State valueOf(int value) {
            for (State state : values()) {
                if (state.value == value) {
                    return state;
                }
            }
            return null;
        }
    }

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final HttpRequest.HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final String target;
    private final boolean autoResume;
    private final int timeout;
    private final RequestCallBack<T> callBack;
    private volatile State state = State.WAITING;
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, String target, boolean autoResume,
                       int timeout, RequestCallBack<T> callBack) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.target = target;
        this.autoResume = autoResume;
        this.timeout = timeout;
        this.callBack = callBack;
    }

    public State getState() {
        return state;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public synchronized void cancel() {
        if (cancelled) {
            return;
        }
        cancelled = true;
        if (state != State.SUCCESS && state != State.FAILURE) {
            state = State.CANCELLED;
            post(new Runnable() {
                @Override
                public void run() {
                    callBack.onCancelled();
                }
            }, true);
        }
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        state = State.STARTED;
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        }, false);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            connection = conn;
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            File file = target == null ? null : new File(target);
            long offset = 0;
            if (file != null && autoResume && file.exists() && file.length() > 0) {
                offset = file.length();
                conn.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            if (method == HttpRequest.HttpMethod.POST) {
                byte[] body = (params == null ? "" : params.toFormBody()).getBytes("UTF-8");
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            final int code = conn.getResponseCode();
            if (code >= 300) {
                throw new HttpException(code, conn.getResponseMessage());
            }
            if (code != HttpURLConnection.HTTP_PARTIAL) {
                offset = 0;
            }
            int length = conn.getContentLength();
            long total = length < 0 ? -1 : offset + length;
            InputStream in = conn.getInputStream();
            Object result;
            try {
                if (file != null) {
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    OutputStream out = new FileOutputStream(file, offset > 0);
                    try {
                        copy(in, out, total, offset);
                    } finally {
                        out.close();
                    }
                    result = file;
                } else {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    copy(in, out, total, 0);
                    result = out.toString("UTF-8");
                }
            } finally {
                in.close();
            }
            if (cancelled) {
                return;
            }
            state = State.SUCCESS;
            final ResponseInfo<T> info = new ResponseInfo<T>((T) result, code);
            post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(info);
                }
            }, false);
        } catch (Exception e) {
            if (cancelled) {
                return;
            }
            state = State.FAILURE;
            final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
            final String msg = e.getMessage() != null ? e.getMessage() : e.toString();
            post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFailure(error, msg);
                }
            }, false);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            connection = null;
        }
    }

    private void copy(InputStream in, OutputStream out, final long total, long current) throws IOException {
        int rate = callBack == null ? 1000 : callBack.getRate();
        long lastReport = 0;
        byte[] buffer = new byte[8192];
        int n;
        while (!cancelled && (n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            current += n;
            markLoading();
            long now = System.currentTimeMillis();
            if (now - lastReport >= rate) {
                lastReport = now;
                postLoading(total, current);
            }
        }
        if (!cancelled) {
            postLoading(total, current);
        }
    }

    /** A cancel between two reads keeps the CANCELLED state. */
    private synchronized void markLoading() {
        if (!cancelled) {
            state = State.LOADING;
        }
    }

    private void postLoading(final long total, final long current) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, false);
            }
        }, false);
    }

    private void post(final Runnable event, final boolean evenIfCancelled) {
        if (callBack == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (evenIfCancelled || !cancelled) {
                    event.run();
                }
            }
        });
    }
}
