/*
 * Sorts the platform byte into a vendor by numeric range, gives Unknown outside every range, and
 * serializes as its display string.
 */
package Gbt.utility.bmcinfo;

import com.fasterxml.jackson.annotation.JsonValue;

public enum PlatformVendor {
    Unknown("Unknown"),
    Intel("Intel"),
    AMD("AMD"),
    MARVELL("Marvell"),
    QUALCOMM("Qualcomm"),
    AMPERE("Ampere"),
    RMC_CB("RMC & CB");

    private final String item;

    private PlatformVendor(String item) {
        this.item = item;
    }

    @Override
    @JsonValue
    public String toString() {
        return this.item;
    }

    public static final PlatformVendor parse(byte id) {
        if (id >= 0x00 && id <= 0x6F) {
            return Intel;
        } else if (id >= 0x70 && id <= 0x9F) {
            return AMD;
        } else if (id >= (byte) 0xA0 && id <= (byte) 0xAF) {
            return MARVELL;
        } else if (id >= (byte) 0xB0 && id <= (byte) 0xB7) {
            return QUALCOMM;
        } else if (id >= (byte) 0xB8 && id <= (byte) 0xBF) {
            return AMPERE;
        } else if (id >= (byte) 0xC0 && id <= (byte) 0xCF) {
            return RMC_CB;
        } else {
            return PlatformVendor.Unknown;
        }
    }

}
