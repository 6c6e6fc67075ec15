/*
 * Runs submitted Runnables on Worker threads that share one caller-supplied queue, which is also
 * the lock and wait/notify monitor for the pool's state. The constructor starts corePoolSize
 * workers immediately, and execute adds workers up to maxThreads. Idle workers above the core
 * count retire and compact the workers array, while core workers wait for a notify. shutdown ends
 * the worker loops and discards queued tasks.
 */
package com.zenvivel.commons.thread;

import com.zenvivel.commons.logging.Logger;
import java.util.Queue;
import java.util.concurrent.Executor;

public final class WorkerPool implements Executor {

    /**
     * This counter goes up by one for each pool constructed. Each pool copies the prior value into
     * poolId, which appears in its worker thread names.
     */
    private static int                  instanceCount   = 0;

    private final Queue<Runnable>       tasks;
    private final Thread                workers[];
    private int                         threadCount;

    private final int                   corePoolSize;
    private final int                   maxThreads;
    private final int                   queueThreshold;
    private final int                   threadPriority;

    private int                         poolId          = 0;
    private volatile boolean            running         = true;

    public WorkerPool(Queue<Runnable> queue) {
        this(queue, 0, 2);
    }

    public WorkerPool(Queue<Runnable> queue, int corePoolSize, int maxThreads) {
        this(queue, corePoolSize, maxThreads, 50);
    }

    public WorkerPool(Queue<Runnable> queue, int corePoolSize, int maxThreads, int queueThreshold) {
        this(queue, corePoolSize, maxThreads, queueThreshold, 3);
    }

    public WorkerPool(Queue<Runnable> queue, int corePoolSize, int maxThreads, int queueThreshold, int threadPriority) {
        this.tasks = queue;
        this.corePoolSize = corePoolSize;
        this.maxThreads = maxThreads;
        this.queueThreshold = queueThreshold;
        this.threadPriority = threadPriority;
        poolId = instanceCount;
        instanceCount++;

        // There are only maxThreads slots, so a corePoolSize larger than maxThreads fails while
        // the core workers are being started.
        this.workers = new Thread[maxThreads];
        for (int i = 0; i < corePoolSize; i++) {
            workers[i] = new Worker(poolId, i, threadPriority);
            workers[i].start();
        }
        threadCount = this.corePoolSize;
    }

    /**
     * Counts live threads found in the array rather than reading threadCount, so workers that have
     * exited after shutdown are not counted.
     */
    public final int activeThreads() {
        int count = 0;

        for (int i = 0; i < workers.length; i++) {
            if (workers[i] != null && workers[i].isAlive()) {
                count++;
            }
        }
        return count;
    }

    public final void shutdown() {
        // Workers check running only between tasks, so a task that is already executing still
        // finishes. Clearing the queue drops pending tasks, and notifyAll wakes waiting workers so
        // they exit.
        running = false;
        synchronized (tasks) {
            tasks.clear();
            tasks.notifyAll();
        }
    }

    @Override
    public final void execute(Runnable runnable) {
        if (runnable != null) {
            synchronized (tasks) {
                // The pool grows only when no worker exists or the backlog exceeds queueThreshold.
                // With the defaults (0 core, 2 max, 50), the first call starts one worker, and a
                // second starts only once 51 tasks are already queued.
                if (threadCount < maxThreads
                        && (threadCount == 0 || tasks.size() > queueThreshold)) {
                    workers[threadCount] = new Worker(poolId, threadCount, threadPriority);
                    workers[threadCount].start();
                    threadCount++;
                }
                tasks.add(runnable);
                tasks.notify();
            }
        }
    }

    private final class Worker extends Thread {

        private final int id;
        private final int poolId;
        private final int priority;

        public Worker(int poolId, int id, int priority) {
            super("worker-" + poolId + "-" + priority + "-" + id);
            this.id = id;
            this.poolId = poolId;
            this.priority = priority;
        }

        @Override
        public final void run() {
            // 设置线程优先级
            try {
                Thread.currentThread().setPriority(priority);
            } catch (Throwable t) {
            }
            while (running) {
                Runnable runnable = null;
                synchronized (tasks) {
                    if (!tasks.isEmpty()) {
                        runnable = tasks.poll();
                    } else if (threadCount > corePoolSize) {
                        int slot = 0;
                        while (workers[slot] != this) {
                            slot++;
                        }
                        workers[slot] = workers[threadCount - 1];
                        workers[threadCount - 1] = null;
                        threadCount--;
                        tasks.notify();
                        break;
                    } else try {
                        tasks.wait();
                    } catch (InterruptedException t) {
                    }
                }
                if (runnable != null) {
                    try {
                        // Runs outside the lock so execute and other workers are not blocked. A
                        // task that throws is logged and the worker keeps looping.
                        runnable.run();
                    } catch (Throwable t) {
                        Logger.logE("task execution error: " + runnable, t);
                    }
                }
            }
        }
    }
}
