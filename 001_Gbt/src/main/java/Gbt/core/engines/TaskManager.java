package Gbt.core.engines;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Queues tasks, runs them all on the engine's pool and keeps every task's result.
 */
public interface TaskManager<R, T extends Callable<R>> extends AutoCloseable {

    void addEngineTask(T task);

    /**
     * @return false only when the pool itself failed; a failed task shows in its result
     */
    boolean executeTasks();

    Map<String, R> getAllResults();

    @Override
    void close() throws Exception;
}
