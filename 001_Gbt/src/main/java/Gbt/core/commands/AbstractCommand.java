package Gbt.core.commands;

import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.core.loggers.AbstractLoggerWriter;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Base of every command of the utility. A command is built from its builder, checked, then run
 * once by a {@link CommandTask}; its results stay readable after it is closed.
 */
public abstract class AbstractCommand<T extends AbstractCommandBuilder<T>> implements AutoCloseable {

    protected final T commandArgs;

    protected String commandID;

    protected final AbstractLoggerWriter loggerWriter;

    protected final List<AbstractJSONPOJO> commandResults = new ArrayList<>();

    private long startTime = System.currentTimeMillis();

    protected AbstractCommand(T commandArgs) {
        this.commandArgs = commandArgs;
        this.loggerWriter = commandArgs.loggerWriter;
    }

    public abstract String getCommandName();

    public abstract String getDocumentsName();

    public abstract boolean checkAll();

    public abstract boolean execute();

    public abstract void cancelHook(Object obj);

    @Override
    public abstract void close() throws Exception;

    public List<AbstractJSONPOJO> getCommandResults() {
        return commandResults;
    }

    public <R extends AbstractJSONPOJO> List<R> getCommandResults(Class<R> clazz) {
        return commandResults.stream().filter(clazz::isInstance).map(clazz::cast).collect(Collectors.toList());
    }

    public String getCommandID() {
        return commandID;
    }

    /**
     * Time since the command started, e.g. "1.234 s".
     */
    public String getElapsedTimes() {
        return String.format("%.3f s", (System.currentTimeMillis() - startTime) / 1000.0);
    }

    public AbstractLoggerWriter getLoggerWriter() {
        return loggerWriter;
    }

    void markStart() {
        startTime = System.currentTimeMillis();
    }
}
