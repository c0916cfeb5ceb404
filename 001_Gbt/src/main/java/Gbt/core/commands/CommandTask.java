package Gbt.core.commands;

import Gbt.core.engines.records.CommandTaskRecords;
import Gbt.core.engines.records.EngineRecordStates;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.core.loggers.GbtLogLevel;

import java.util.concurrent.Callable;

/**
 * Runs one command and records its outcome. A failed command always yields at least one
 * (error) result. The command is not closed here: its caller may still use it.
 */
public class CommandTask implements Callable<CommandTaskRecords> {

    private final AbstractCommand<?> command;

    public CommandTask(AbstractCommand<?> command) {
        this.command = command;
    }

    @Override
    public CommandTaskRecords call() {
        boolean pass;
        command.markStart();
        try {
            pass = command.execute();
        } catch (Throwable t) {
            command.getLoggerWriter().appendPath(command.getCommandName())
                    .writeLogs(GbtLogLevel.ERROR, String.valueOf(command.getCommandID()), command.getCommandName() + " execute fail.", t);
            pass = false;
        }
        if (!pass && command.getCommandResults().isEmpty()) {
            String last = command.getLoggerWriter().getLastLogMessage();
            command.getCommandResults().add(new NullJSONData().setError(true)
                    .setMessages(last.isEmpty() ? command.getCommandName() + " execute fail." : last));
        }
        CommandTaskRecords records = new CommandTaskRecords(command);
        records.setStates(pass ? EngineRecordStates.Pass : EngineRecordStates.Fail);
        return records;
    }
}
