/*
 * Creates a pool's threads, each named with the given prefix and a running number, and each
 * setting the given Android priority on itself before its task runs.
 */
package c.l.ad.m.tracker.report.service;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the pool's threads and runs them at the given Android thread priority.
 */
public class PriorityThreadFactory implements ThreadFactory {

    private final String name;
    private final int priority;
    /**
     * Starts at 1, so threads are named name-1, name-2 and so on; the atomic increment keeps
     * numbers distinct when threads are created concurrently.
     */
    private final AtomicInteger number = new AtomicInteger(1);

    public PriorityThreadFactory(String name, int priority) {
        this.name = name;
        this.priority = priority;
    }

    @Override
    public Thread newThread(final Runnable runnable) {
        return new Thread(new Runnable() {
            @Override
            public void run() {
                // Process.setThreadPriority acts on the calling thread, so it has to run here
                // inside the new thread rather than in newThread.
                Process.setThreadPriority(priority);
                runnable.run();
            }
        }, name + "-" + number.getAndIncrement());
    }
}
