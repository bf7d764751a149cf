/*
 * Tests JobQueue, which runs queued Runnables on other threads with a limit on how many run at
 * once, while the jobs over that limit wait. The jobs block on a release latch, so the test can
 * look at the queue while they are held. Thread.sleep gives the worker threads time to pick up
 * jobs, so the asserts depend on that timing. The second test shows the order of waiting jobs: a
 * true flag or moveToFront puts a job ahead of the others, and a cancelled waiting job never runs.
 */
package com.ec.rpc.core.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class JobQueueTest {

    @Test
    public void runsAtMostMaxConcurrentJobs() throws Exception {
        // A limit of 2, so three of the five jobs have to wait.
        JobQueue queue = new JobQueue(2);
        final CountDownLatch release = new CountDownLatch(1);
        final CountDownLatch done = new CountDownLatch(5);
        final AtomicInteger running = new AtomicInteger();
        final AtomicInteger maxRunning = new AtomicInteger();
        List<JobItem> items = new ArrayList<JobItem>();
        for (int i = 0; i < 5; i++) {
            items.add(queue.addActiveJobItem(new Runnable() {
                @Override
                public void run() {
                    int now = running.incrementAndGet();
                    // Keeps the highest number of jobs seen running at the same time.
                    maxRunning.set(Math.max(maxRunning.get(), now));
                    try {
                        release.await();
                    } catch (InterruptedException e) {
                    }
                    running.decrementAndGet();
                    done.countDown();
                }
            }));
        }
        // Gives the first two jobs time to start and block on release before the counts are
        // checked.
        Thread.sleep(200);
        assertEquals(2, running.get());
        assertFalse(items.get(2).isRunning());
        // cancel is expected to return false once a job has started.
        assertFalse("a running job is not canceled", items.get(0).cancel());
        release.countDown();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(2, maxRunning.get());
    }

    @Test
    public void waitingJobsRunFrontFirstAndCanceledJobsNever() throws Exception {
        JobQueue queue = new JobQueue(1);
        final CountDownLatch release = new CountDownLatch(1);
        // four jobs are counted, three may run: the count never reaches zero
        final CountDownLatch done = new CountDownLatch(4);
        final List<String> order = Collections.synchronizedList(new ArrayList<String>());
        JobItem blocker = queue.addActiveJobItem(new Runnable() {
            @Override
            public void run() {
                try {
                    release.await();
                } catch (InterruptedException e) {
                }
            }
        }, false);
        queue.addActiveJobItem(record("A", order, done), false);
        JobItem b = queue.addActiveJobItem(record("B", order, done), false);
        // The true flag puts C ahead of A, which is still waiting.
        queue.addActiveJobItem(record("C", order, done), true);
        JobItem d = queue.addActiveJobItem(record("D", order, done));
        Thread.sleep(100);
        assertTrue(blocker.isRunning());
        // B has not started, so cancel succeeds and B must never run.
        assertTrue(b.cancel());
        d.moveToFront();
        release.countDown();
        // B never counts down, so the latch stays at 1 and the wait is expected to time out after
        // 500 ms.
        assertFalse(done.await(500, TimeUnit.MILLISECONDS));
        // D was moved ahead of C, which was put ahead of A; B is missing because it was cancelled.
        assertEquals(Arrays.asList("D", "C", "A"), order);
    }

    private static Runnable record(final String name, final List<String> order, final CountDownLatch done) {
        return new Runnable() {
            @Override
            public void run() {
                order.add(name);
                done.countDown();
            }
        };
    }
}
