package com.zenvivel.commons.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Thread helpers of the library: one background worker that runs its tasks in order (also for
 * delayed and periodic ones), a pool for independent tasks and the UI thread. Started on first
 * use, so calling startup() first is optional.
 */
public final class ThreadUtils {
    static ScheduledExecutorService worker = null;
    static WorkerPool pool = null;
    static Handler uiHandler = null;

    public static synchronized void startup() {
        if (worker == null) {
            worker = Executors.newSingleThreadScheduledExecutor();
            pool = new WorkerPool(new LinkedList<Runnable>());
            uiHandler = new Handler(Looper.getMainLooper());
        }
    }

    public static void runOnUi(Runnable r) {
        startup();
        uiHandler.post(r);
    }

    public static void runOnPool(Runnable r) {
        startup();
        pool.execute(r);
    }

    public static void runOnWorker(Runnable r) {
        startup();
        worker.execute(r);
    }

    public static void postOnWorkerDelayed(Runnable r, long delayMillis) {
        startup();
        worker.schedule(r, delayMillis, TimeUnit.MILLISECONDS);
    }

    public static void schedule(Runnable r, long initialDelay, long period, TimeUnit unit) {
        startup();
        worker.scheduleAtFixedRate(r, initialDelay, period, unit);
    }
}
