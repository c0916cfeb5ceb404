/*
 * Holds the command line arguments and the log writer that a command builder hands on to its
 * command. Each setter returns the concrete builder through getThis, so chained calls keep the
 * subclass type. Closing the builder drops the arguments and closes the writer.
 */
package Gbt.core.commands;

import Gbt.core.loggers.AbstractLoggerWriter;
import Gbt.core.loggers.DefaultLoggerWriter;

/**
 * Base of every command's builder: the command line arguments and the log writer the command
 * will use.
 */
public abstract class AbstractCommandBuilder<T extends AbstractCommandBuilder<T>> implements AutoCloseable {

    protected String[] args;

    /**
     * Each builder starts with its own default writer, keyed by its runtime class; AbstractCommand
     * takes whichever writer is set here when it is constructed.
     */
    protected AbstractLoggerWriter loggerWriter = new DefaultLoggerWriter(getClass());

    public T setCommandLineArgs(String[] args) {
        this.args = args;
        return getThis();
    }

    public T setLoggerWriter(AbstractLoggerWriter loggerWriter) {
        this.loggerWriter = loggerWriter;
        return getThis();
    }

    /**
     * Subclasses return this, typed as T, which lets the setters above chain.
     */
    protected abstract T getThis();

    public abstract boolean checkArgs();

    public abstract AbstractCommand<T> build();

    @Override
    public void close() throws Exception {
        args = null;
        loggerWriter.close();
    }
}
