package Gbt.utility.bmcinfo;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * The processor architecture is deduced, like {@link PlatformVendor}, from the band a platform
 * code falls in.
 */
public enum PlatformArch {
    Unknown("Unknown"),
    X86("x86"),
    ARM("ARM");

    private final String item;

    private PlatformArch(String item) {
        this.item = item;
    }

    @Override
    @JsonValue
    public String toString() {
        return this.item;
    }

    public static final PlatformArch parse(byte id) {
        switch (PlatformVendor.parse(id)) {
            case Intel:
            case AMD:
                return X86;
            case MARVELL:
            case QUALCOMM:
            case AMPERE:
                return ARM;
            default:
                return Unknown;
        }
    }
}
