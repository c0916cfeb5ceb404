package Gbt.core.engines;

/**
 * Kinds of thread pool the engine can run its tasks on.
 */
public enum EngineThreadPoolTypes {
    FIXED
}
