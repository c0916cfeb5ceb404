/*
 * Collects tasks, then runs them all together through invokeAll on a pool freshly made by the
 * factory; invokeAll blocks until every task has ended. Each future's value is stored under its
 * 1-based position, so the third task added is read back as "3". close stops the pool and empties
 * the queue.
 */
package Gbt.core.engines;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

/**
 * Runs every queued task on a pool from the factory; results are kept under "1", "2", ... in the
 * order the tasks were added.
 */
public class DefaultTaskManager<R, T extends Callable<R>> implements TaskManager<R, T> {

    private final AbstractEngineThreadFactory factory;
    private final List<T> tasks = new ArrayList<>();
    private final Map<String, R> results = new LinkedHashMap<>();
    private ExecutorService pool;

    public DefaultTaskManager(AbstractEngineThreadFactory factory) {
        this.factory = factory;
    }

    @Override
    public void addEngineTask(T task) {
        tasks.add(task);
    }

    @Override
    public boolean executeTasks() {
        // A new pool on every call; the finally block shuts it down once the results are in.
        pool = factory.createExecutorService();
        try {
            List<Future<R>> futures = pool.invokeAll(tasks);
            for (int i = 0; i < futures.size(); i++) {
                try {
                    // invokeAll returns futures in the same order as the task list, which is what
                    // makes the position keys line up with the order of adding.
                    results.put(String.valueOf(i + 1), futures.get(i).get());
                } catch (ExecutionException ee) {
                    // A task that threw keeps its key with a null value, so the map still holds
                    // one entry per task.
                    results.put(String.valueOf(i + 1), null);
                }
            }
            return true;
        } catch (InterruptedException ie) {
            // Catching InterruptedException clears the thread's interrupt flag, so it is set again
            // for the caller to see.
            Thread.currentThread().interrupt();
            return false;
        } catch (RejectedExecutionException ree) {
            return false;
        } finally {
            pool.shutdown();
        }
    }

    @Override
    public Map<String, R> getAllResults() {
        return results;
    }

    /**
     * Drops the tasks not run yet; the results stay readable.
     */
    @Override
    public void close() throws Exception {
        if (pool != null) {
            pool.shutdownNow();
        }
        tasks.clear();
    }
}
