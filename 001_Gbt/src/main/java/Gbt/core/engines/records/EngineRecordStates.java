package Gbt.core.engines.records;

/**
 * Outcome of a task or a local command.
 */
public enum EngineRecordStates {
    Pass, Fail;

    public boolean isPass() {
        return this == Pass;
    }

    public boolean isFail() {
        return this == Fail;
    }
}
