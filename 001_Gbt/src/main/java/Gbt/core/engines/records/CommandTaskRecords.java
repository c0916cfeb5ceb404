/*
 * Snapshots what a finished command leaves behind. The elapsed time and a copy of the log lines
 * are fixed when the record is built, while the results, name and ID are read live from the
 * command on each call. CommandTask builds a record right after execute and then sets its state;
 * until then the state reads Fail.
 */
package Gbt.core.engines.records;

import Gbt.core.commands.AbstractCommand;
import Gbt.core.jsonapi.AbstractJSONPOJO;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * What one command task left: its state, results, log lines and the command itself.
 */
public class CommandTaskRecords {

    private final AbstractCommand<?> command;
    private final List<String> logMessages;
    private final String finalElapsedTimes;
    private EngineRecordStates states = EngineRecordStates.Fail;

    public CommandTaskRecords(AbstractCommand<?> command) {
        this.command = command;
        // Taken now so the time stays fixed at the end of the run, for example "2.500 s", while
        // getElapsedTimes on the command keeps growing.
        this.finalElapsedTimes = command.getElapsedTimes();
        // Copied into a new list, so lines logged after this point do not appear in the record.
        this.logMessages = new ArrayList<>(command.getLoggerWriter().getLogMessages());
    }

    public EngineRecordStates getStates() {
        return states;
    }

    public CommandTaskRecords setStates(EngineRecordStates states) {
        this.states = states;
        return this;
    }

    /**
     * The command ID up to its first "_", which is the target's IP address.
     */
    public String getTargetIP() {
        String id = String.valueOf(command.getCommandID());
        int index = id.indexOf('_');
        return index < 0 ? id : id.substring(0, index);
    }

    public String getCommandName() {
        return command.getCommandName();
    }

    public String getFinalElapsedTimes() {
        return finalElapsedTimes;
    }

    public List<AbstractJSONPOJO> getResultData() {
        return command.getCommandResults();
    }

    public <X extends AbstractJSONPOJO> List<X> getResultData(Class<X> clazz) {
        return getResultData().stream().filter(clazz::isInstance).map(clazz::cast).collect(Collectors.toList());
    }

    public <C extends AbstractCommand<?>> C getCommand(Class<C> clazz) {
        // Throws ClassCastException when the command is not an instance of clazz.
        return clazz.cast(command);
    }

    public List<String> getLogMessages() {
        return logMessages;
    }

    public String getLastLogMessage() {
        // An empty string when nothing was logged, otherwise the last line copied in.
        return logMessages.isEmpty() ? "" : logMessages.get(logMessages.size() - 1);
    }

    public <X> X castSubRecords(Class<X> clazz) {
        // Succeeds only when this record is an instance of clazz, such as a subclass record;
        // otherwise it throws ClassCastException.
        return clazz.cast(this);
    }
}
