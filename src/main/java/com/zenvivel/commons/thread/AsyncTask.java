package com.zenvivel.commons.thread;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base of a background task: a TaskCallable runs doInBackground with the params the task was made
 * with and marks it started.
 */
public abstract class AsyncTask {
    final AtomicBoolean workerStarted = new AtomicBoolean();
    private final Object[] params;

    protected AsyncTask(Object... params) {
        this.params = params;
    }

    final Object[] getParams() {
        return params;
    }

    protected abstract Object doInBackground(Object[] params);

    abstract static class WorkerCallable implements Callable<Object> {
        WorkerCallable(byte unused) {
        }
    }
}
