package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for xUtils 2 (com.lidroid.xutils) HttpUtils: runs requests (send, download with resume)
 * on its own pool of configRequestThreadPoolSize threads (3 by default). The timeout given to the
 * constructor (15 s by default) is used for connecting and reading. autoRename is taken but no
 * caller sets it, so files keep the target name.
 */
public class HttpUtils {

    private final int timeout;
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "HttpUtils");
            thread.setDaemon(true);
            return thread;
        }
    });

    public HttpUtils() {
        this(15000);
    }

    public HttpUtils(int connTimeout) {
        timeout = connTimeout;
        executor.allowCoreThreadTimeOut(true);
    }

    public synchronized HttpUtils configRequestThreadPoolSize(int threadPoolSize) {
        if (threadPoolSize > executor.getMaximumPoolSize()) {
            executor.setMaximumPoolSize(threadPoolSize);
            executor.setCorePoolSize(threadPoolSize);
        } else {
            executor.setCorePoolSize(threadPoolSize);
            executor.setMaximumPoolSize(threadPoolSize);
        }
        return this;
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        return start(new HttpHandler<T>(method, url, params, null, false, timeout, callBack));
    }

    public HttpHandler<File> download(String url, String target, boolean autoResume, RequestCallBack<File> callback) {
        return download(HttpRequest.HttpMethod.GET, url, target, null, autoResume, false, callback);
    }

    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<File> callback) {
        return download(HttpRequest.HttpMethod.GET, url, target, null, autoResume, autoRename, callback);
    }

    public HttpHandler<File> download(HttpRequest.HttpMethod method, String url, String target, RequestParams params,
                                      boolean autoResume, boolean autoRename, RequestCallBack<File> callback) {
        return start(new HttpHandler<File>(method, url, params, target, autoResume, timeout, callback));
    }

    private <T> HttpHandler<T> start(HttpHandler<T> handler) {
        executor.execute(handler);
        return handler;
    }
}
