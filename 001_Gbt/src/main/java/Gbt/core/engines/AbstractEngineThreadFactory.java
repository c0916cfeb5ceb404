/*
 * Builds worker threads that share one name prefix and one priority, numbered by an atomic
 * counter, and turns its settings into an executor that uses this factory. Subclasses set the
 * protected fields before the pool is made.
 */
package Gbt.core.engines;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the engine's worker threads (named &lt;poolName&gt;-&lt;n&gt;) and the pool that runs them.
 */
public abstract class AbstractEngineThreadFactory implements ThreadFactory {

    protected String poolName = "engine";
    protected int threadNumber = 1;
    protected EngineThreadPoolTypes poolType = EngineThreadPoolTypes.FIXED;
    protected int priority = Thread.NORM_PRIORITY;
    private final AtomicInteger count = new AtomicInteger();

    @Override
    public Thread newThread(Runnable r) {
        // incrementAndGet starts at 1, so with the default name the first threads are "engine-1",
        // "engine-2" and so on.
        Thread thread = new Thread(r, poolName + "-" + count.incrementAndGet());
        thread.setPriority(priority);
        return thread;
    }

    public ExecutorService createExecutorService() {
        return switch (poolType) {
            // Math.max lifts zero or negative counts to one thread: threadNumber 0 gives a
            // one-thread pool instead of an IllegalArgumentException.
            case FIXED -> Executors.newFixedThreadPool(Math.max(1, threadNumber), this);
        };
    }
}
