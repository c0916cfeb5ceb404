/*
 * Writes each line to slf4j at the matching level while the MDC key names the target log file, and
 * keeps a level-tagged copy in the shared message list. Callers set the path with appendPath right
 * before writeLogs, because every write clears that path afterwards.
 */
package Gbt.core.loggers;

import Gbt.utility.menu.GbtUtility;

import org.slf4j.MDC;

/**
 * The utility's log writer: each line goes to the console and to
 * results/&lt;date&gt;/&lt;path&gt;/&lt;classAndMethod&gt;.log (see logback.xml).
 */
public class DefaultLoggerWriter extends AbstractLoggerWriter {

    public DefaultLoggerWriter() {
        this(DefaultLoggerWriter.class);
    }

    public DefaultLoggerWriter(Class<?> clazz) {
        super(clazz);
    }

    @Override
    public void writeLogs(GbtLogLevel levels, String classAndMethod, String messages) {
        writeLogs(levels, classAndMethod, messages, null);
    }

    @Override
    public void writeLogs(GbtLogLevel levels, String classAndMethod, String messages, Throwable ts) {
        // With -d, GbtUtility.additionalLogTime ("_HH-mm-ss") gives each run's logs new names.
        String fileName = (sBuffer.length() > 0 ? sBuffer + "/" : "") + classAndMethod + GbtUtility.additionalLogTime;
        MDC.put(MDCKey, fileName);
        try {
            // The level tag is padded to seven characters plus a space, so "[INFO]" becomes
            // "[INFO]  " and "[ERROR]" becomes "[ERROR] ", which keeps the messages aligned; a
            // throwable's message, when there is one, is added after a space.
            logMessages.add(String.format("%-7s ", "[" + levels + "]") + messages
                    + (ts == null || ts.getMessage() == null ? "" : " " + ts.getMessage()));
            switch (levels) {
                case TRACE -> logger.trace(messages, ts);
                case DEBUG -> logger.debug(messages, ts);
                case WARN -> logger.warn(messages, ts);
                case ERROR -> logger.error(messages, ts);
                default -> logger.info(messages, ts);
            }
        } finally {
            MDC.remove(MDCKey);
            sBuffer.setLength(0);
        }
    }
}
