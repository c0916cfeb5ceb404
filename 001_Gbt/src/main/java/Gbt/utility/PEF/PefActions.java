package Gbt.utility.PEF;

/**
 * The power action of an event filter: its bit in the filter's action byte (NONE clears them).
 */
public enum PefActions {
    NONE(0x00), OFF(0x02), REBOOT(0x04), CYCLE(0x08);

    /** Power off, reset and power cycle. */
    static final int POWER_ACTION_BITS = 0x0E;

    private final int bit;

    private PefActions(int bit) {
        this.bit = bit;
    }

    int getBit() {
        return bit;
    }
}
