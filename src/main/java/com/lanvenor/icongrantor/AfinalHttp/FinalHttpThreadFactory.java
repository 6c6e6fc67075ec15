/*
 * Creates threads named "FinalHttp #1", "FinalHttp #2" and so on, at priority 4, one below
 * Thread.NORM_PRIORITY.
 */
package com.lanvenor.icongrantor.AfinalHttp;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class FinalHttpThreadFactory implements ThreadFactory {
    private final AtomicInteger threadNumber;

    FinalHttpThreadFactory() {
        this.threadNumber = new AtomicInteger(1);
    }

    @Override
    public final Thread newThread(Runnable r) {
        // getAndIncrement keeps the numbers unique even when threads are created concurrently.
        Thread th = new Thread(r, "FinalHttp #" + this.threadNumber.getAndIncrement());
        th.setPriority(4);
        return th;
    }
}
