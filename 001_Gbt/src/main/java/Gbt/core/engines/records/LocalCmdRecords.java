/*
 * Collects the lines one local run printed into two lists, output and error, picked per line by a
 * flag, and joins either list with newlines on request. The state reads Fail until it is set.
 */
package Gbt.core.engines.records;

import java.util.ArrayList;
import java.util.List;

/**
 * What a command run on this machine printed: its output lines, its error lines and its state.
 */
public class LocalCmdRecords {

    private final String commandID;
    private final List<String> lineResults = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();
    private EngineRecordStates states = EngineRecordStates.Fail;

    public LocalCmdRecords(String commandID) {
        this.commandID = commandID;
    }

    /**
     * Each line goes to exactly one list; the builder is returned so calls can chain.
     */
    public LocalCmdRecords addMessages(String line, boolean isError) {
        (isError ? errors : lineResults).add(line);
        return this;
    }

    public LocalCmdRecords setStates(EngineRecordStates states) {
        this.states = states;
        return this;
    }

    public EngineRecordStates getStates() {
        return states;
    }

    public String getResults() {
        // No lines give an empty string; the lines "a" and "b" give "a\nb".
        return String.join("\n", lineResults);
    }

    public List<String> getLineResults() {
        return lineResults;
    }

    public String getErrors() {
        return String.join("\n", errors);
    }

    /**
     * Empties both lists but leaves the state as it was.
     */
    public void clearMesg() {
        lineResults.clear();
        errors.clear();
    }
}
