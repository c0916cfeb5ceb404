package Gbt.utility.bootoptions;

/**
 * Boot device selectors of the IPMI boot flags (parameter 5, data byte 2, bits 5:2), named by the
 * words that select them.
 */
public enum BootOptions {
    NONE("none", (byte) 0x00),
    PXE("pxe", (byte) 0x04),
    DISK("disk", (byte) 0x08),
    SAFE("safe", (byte) 0x0C),
    DIAG("diag", (byte) 0x10),
    CDROM("cdrom", (byte) 0x14),
    BIOS("bios", (byte) 0x18),
    FLOPPY("floppy", (byte) 0x3C);

    private final String item;
    private final byte code;

    private BootOptions(String item, byte code) {
        this.item = item;
        this.code = code;
    }

    public byte getOptionsCode() {
        return code;
    }

    @Override
    public String toString() {
        return item;
    }

    /**
     * Matching ignores case; null or an unlisted word gives null.
     */
    public static BootOptions parserOptions(String option) {
        if (option != null) {
            for (BootOptions bootOption : values()) {
                if (bootOption.item.equalsIgnoreCase(option.trim())) {
                    return bootOption;
                }
            }
        }
        return null;
    }
}
