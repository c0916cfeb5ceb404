package Gbt.core.loggers;

/**
 * Levels of the utility's log lines, mapped onto the slf4j levels by the logger writers.
 */
public enum GbtLogLevel {
    TRACE, DEBUG, INFO, WARN, ERROR
}
