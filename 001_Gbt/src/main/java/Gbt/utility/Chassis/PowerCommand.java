package Gbt.utility.Chassis;

/**
 * Chassis power actions. The codes are those of the IPMI Chassis Control request (00/02); SoftOff
 * asks the OS for an ACPI shutdown. Status is not a control action (it reads the chassis status)
 * and has no code.
 */
public enum PowerCommand {
    PowerDown(0),
    PowerUp(1),
    PowerCycle(2),
    HardReset(3),
    SoftOff(5),
    Status(-1);

    private final int code;

    private PowerCommand(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * The action of a Chassis Control code (0-3, as the web pages send them). Throws
     * IllegalArgumentException for any other value.
     */
    public static PowerCommand parseInt(int value) {
        switch (value) {
            case 0:
                return PowerDown;
            case 1:
                return PowerUp;
            case 2:
                return PowerCycle;
            case 3:
                return HardReset;
            default:
                throw new IllegalArgumentException("Invalid value: " + value);
        }
    }
}
