package com.zenvivel.commons.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ThreadUtilsTest {

    @Test
    public void poolAndWorkerRunAndDrainTheirTasks() throws Exception {
        final AtomicInteger ran = new AtomicInteger();
        final CountDownLatch poolDone = new CountDownLatch(100);
        for (int i = 0; i < 101; i++) {
            final int n = i;
            ThreadUtils.runOnPool(new Runnable() {
                @Override
                public void run() {
                    // a failing task must not stop the pool
                    if (n == 50) {
                        throw new IllegalStateException("task failed");
                    }
                    ran.incrementAndGet();
                    poolDone.countDown();
                }
            });
        }
        final List<Integer> order = Collections.synchronizedList(new ArrayList<Integer>());
        final CountDownLatch workerDone = new CountDownLatch(1);
        ThreadUtils.postOnWorkerDelayed(new Runnable() {
            @Override
            public void run() {
                order.add(3);
                workerDone.countDown();
            }
        }, 200);
        for (int i = 0; i < 3; i++) {
            final int n = i;
            ThreadUtils.runOnWorker(new Runnable() {
                @Override
                public void run() {
                    order.add(n);
                }
            });
        }
        final Thread[] uiThread = new Thread[1];
        ThreadUtils.runOnUi(new Runnable() {
            @Override
            public void run() {
                uiThread[0] = Thread.currentThread();
            }
        });

        assertTrue(poolDone.await(10, TimeUnit.SECONDS));
        assertTrue(workerDone.await(10, TimeUnit.SECONDS));
        assertEquals(100, ran.get());
        assertEquals("[0, 1, 2, 3]", order.toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Looper.getMainLooper().getThread(), uiThread[0]);

        // with the queue empty the extra worker leaves the pool
        long end = System.currentTimeMillis() + 10000;
        while (ThreadUtils.pool.activeThreads() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(0, ThreadUtils.pool.activeThreads());
    }
}
