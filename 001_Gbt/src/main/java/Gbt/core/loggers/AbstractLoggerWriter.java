package Gbt.core.loggers;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base of the utility's log writers. A writer keeps every line it wrote (tagged with its level)
 * and routes each line to the file named by the MDC key {@link #MDCKey}, built from the path set
 * with {@link #appendPath(String)} and the class/method name given to writeLogs.
 */
public abstract class AbstractLoggerWriter implements AutoCloseable {

    protected static final String MDCKey = "LogFileName";

    protected Logger logger;

    protected final StringBuilder sBuffer = new StringBuilder();

    protected final List<String> logMessages = Collections.synchronizedList(new ArrayList<>());

    protected AbstractLoggerWriter(Class<?> clazz) {
        this.logger = LoggerFactory.getLogger(clazz);
    }

    public AbstractLoggerWriter appendPath(String path) {
        if (sBuffer.length() > 0) {
            sBuffer.append("/");
        }
        sBuffer.append(path);
        return this;
    }

    public abstract void writeLogs(GbtLogLevel levels, String classAndMethod, String messages);

    public abstract void writeLogs(GbtLogLevel levels, String classAndMethod, String messages, Throwable ts);

    public List<String> getLogMessages() {
        synchronized (logMessages) {
            return new ArrayList<>(logMessages);
        }
    }

    public String getLastLogMessage() {
        synchronized (logMessages) {
            return logMessages.isEmpty() ? "" : logMessages.get(logMessages.size() - 1);
        }
    }

    /**
     * Keeps the lines written so far; a second call does nothing more.
     */
    @Override
    public void close() throws Exception {
        sBuffer.setLength(0);
    }
}
