package Gbt.core.receivers;

import Gbt.core.loggers.AbstractLoggerWriter;
import Gbt.core.loggers.DefaultLoggerWriter;
import Gbt.core.loggers.GbtLogLevel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the receivers, the shared singletons that talk to BMCs or to this machine for the
 * commands. Their log lines land in the calling command's log file.
 */
public abstract class AbstractCommandReceiver implements AutoCloseable {

    protected ExecutorService taskPool = Executors.newCachedThreadPool();

    private final AbstractLoggerWriter loggerWriter = new DefaultLoggerWriter(getClass());

    protected AbstractCommandReceiver() {
    }

    public abstract String getReceiverName();

    public abstract boolean closeReceivers();

    protected void writeLogs(GbtLogLevel levels, String commandName, String commandID, String messages) {
        synchronized (loggerWriter) {
            loggerWriter.appendPath(commandName).writeLogs(levels, commandID, messages);
        }
    }

    protected void writeLogs(GbtLogLevel levels, String commandName, String commandID, String messages, Throwable ts) {
        synchronized (loggerWriter) {
            loggerWriter.appendPath(commandName).writeLogs(levels, commandID, messages, ts);
        }
    }

    @Override
    public void close() throws Exception {
        if (taskPool != null) {
            taskPool.shutdownNow();
        }
    }
}
