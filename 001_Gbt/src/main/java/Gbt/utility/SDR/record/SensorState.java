package Gbt.utility.SDR.record;

/**
 * The state of a threshold sensor's reading. The names are those of the IPMI library's own
 * SensorState, so a library state maps by name.
 */
public enum SensorState {
    Ok,
    BelowLowerNonCritical,
    BelowLowerCritical,
    BelowLowerNonRecoverable,
    AboveUpperNonCritical,
    AboveUpperCritical,
    AboveUpperNonRecoverable,
    Invalid
}
