/*
 * Executor that runs submitted Runnables on up to maxThreads worker threads. The threads drain a
 * caller-supplied queue, which also serves as the lock and wait monitor for all pool state.
 * execute starts a new worker when the pool has none or the backlog exceeds queueThreshold.
 * Workers above minThreads leave when they find the queue empty, compacting the thread array.
 * shutdown stops the worker loops and discards queued tasks, while a task already running is
 * allowed to finish.
 */
package com.zenvivel.thread;

import com.zenvivel.log.Logger;

import java.util.Queue;
import java.util.concurrent.Executor;

public final class WorkerPool implements Executor {
    /**
     * This counter is incremented on each construction and numbers pools in worker thread names.
     */
    private static int nextPoolId = 0;
    private final int minThreads;
    private final int maxThreads;
    private final int queueThreshold;
    private final int priority;
    private final Queue<Runnable> taskQueue;
    /**
     * Slots from 0 to threadCount-1 hold workers, and slots after them are null.
     */
    private final Thread[] threads;
    private int poolId = 0;
    /**
     * This count is read and changed only while holding the taskQueue monitor.
     */
    private int threadCount;
    /**
     * The field is volatile, so workers see shutdown without taking the lock.
     */
    private volatile boolean running = true;

    /**
     * Defaults are 0 core threads, at most 2 threads, a backlog threshold of 50 and thread
     * priority 3.
     */
    public WorkerPool(Queue<Runnable> taskQueue) {
        this(taskQueue, 0, 2);
    }

    public WorkerPool(Queue<Runnable> taskQueue, int minThreads, int maxThreads) {
        this(taskQueue, minThreads, maxThreads, 50);
    }

    public WorkerPool(Queue<Runnable> taskQueue, int minThreads, int maxThreads, int queueThreshold) {
    	this(taskQueue, minThreads, maxThreads, queueThreshold, 3);
    }
    public WorkerPool(Queue<Runnable> taskQueue, int minThreads, int maxThreads, int queueThreshold, int priority) {
        this.taskQueue = taskQueue;
        this.minThreads = minThreads;
        this.maxThreads = maxThreads;
        this.queueThreshold = queueThreshold;
        this.priority = priority;
        this.poolId = nextPoolId;
        nextPoolId++;
        // minThreads must not exceed maxThreads, or the start loop below runs past the array.
        this.threads = new Thread[this.maxThreads];
        int i = 0;
        while (i < this.minThreads) {
        	this.threads[i] = new Worker(poolId, i, this.priority);
        	this.threads[i].start();
            i++;
        }
        this.threadCount = this.minThreads;
    }

    public final int activeThreads() {
        int result = 0;
        // The scan takes no lock, so the result is a snapshot that may already be stale.
        for (int i = 0; i < this.threads.length; i++) {
            if (this.threads[i] != null && this.threads[i].isAlive()) {
                result++;
            }
        }
        return result;
    }

    public final void shutdown() {
        this.running = false;
        synchronized (this.taskQueue) {
            this.taskQueue.clear();
            // notifyAll wakes every waiting worker so each rechecks running and exits.
            this.taskQueue.notifyAll();
        }
    }

	@Override
	public final void execute(Runnable command) {
		if (command != null) {
            synchronized (this.taskQueue) {
                // grow the pool when it is empty or the backlog exceeds the threshold
                if (this.threadCount < this.maxThreads && (this.threadCount == 0 || this.taskQueue.size() > this.queueThreshold)) {
                	// The new worker takes the first free slot, which is threadCount because the
                	// array is kept compacted.
                	this.threads[this.threadCount] = new Worker(poolId, this.threadCount, this.priority);
                	this.threads[this.threadCount].start();
                    this.threadCount++;
                }
                this.taskQueue.add(command);
                // notify wakes one waiting worker to take the new task.
                this.taskQueue.notify();
            }
        }
	}

    private final class Worker extends Thread {
        private final int index;
        private final int poolId;
        private final int priority;
        

        public Worker(int poolId, int index, int priority) {
            super("worker-" + poolId + "-" + priority + "-" + index);
            this.index = index;
            this.poolId = poolId;
            this.priority = priority;
        }

        @Override
        public final void run() {
            try {
                // If setting the priority fails, the worker continues at its inherited priority.
                Thread.currentThread().setPriority(this.priority);
            } catch (Throwable t) {
            }
            while (WorkerPool.this.running) {
                Runnable task = null;
                synchronized (WorkerPool.this.taskQueue) {
                    if (!WorkerPool.this.taskQueue.isEmpty()) {
                        task = (Runnable) WorkerPool.this.taskQueue.poll();
                    } else if (WorkerPool.this.threadCount > WorkerPool.this.minThreads) {
                        // idle surplus worker leaves the pool
                    	int slot = this.index;
                    	// The worker's index can be stale because an earlier exit may have moved
                    	// it to another slot. For example, with [A,B,C], when A leaves, C moves to
                    	// slot 0, giving [C,B,null].
                    	for (int i = 0; i < WorkerPool.this.threadCount; i++) {
                    	    if (WorkerPool.this.threads[i] == this) {
                    	        slot = i;
                    	    }
                    	}
                    	WorkerPool.this.threads[slot] = WorkerPool.this.threads[WorkerPool.this.threadCount - 1];
                    	WorkerPool.this.threads[WorkerPool.this.threadCount - 1] = null;
                    	WorkerPool.this.threadCount--;
                    	// This wakes one more waiting worker so that it rechecks the queue.
                    	WorkerPool.this.taskQueue.notify();
                        return;
                    } else {
                        try {
                        	// The worker waits for execute or shutdown to notify it. An interrupt
                        	// is swallowed and the loop rechecks running.
                        	WorkerPool.this.taskQueue.wait();
                        } catch (InterruptedException e) {
                        }
                    }
                }
                // The task runs outside the lock so other workers can keep polling. A throwing
                // task is logged and the worker keeps serving.
                if (task != null) {
                    try {
                        task.run();
                    } catch (Throwable t2) {
                        Logger.logE("task execution error: " + task, t2);
                    }
                }
            }
        }
    }

}
