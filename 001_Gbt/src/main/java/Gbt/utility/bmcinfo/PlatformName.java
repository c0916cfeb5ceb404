/*
 * Names the platform given by byte 4 of the platform-info reply, with a display string for each
 * constant. parse matches the byte exactly and falls back to Unknown. The @JsonValue toString
 * makes JSON output carry the display string rather than the constant name.
 */
package Gbt.utility.bmcinfo;

import com.fasterxml.jackson.annotation.JsonValue;

public enum PlatformName {
    Unknown("Unknown"),
    GRANTLEY("Grantley"),
    GREENLOW("Greenlow"),
    BROADWELL("Broadwell-DE"),
    PURLEY("Purley"),
    MEHLOW("Mehlow"),
    BASINFALLS("Basin falls"),
    SKYLAKE_D("Skylake-D"),
    SKYLAKE_X("Skylake-X"),
    PURLEY_REFLASH("Purley reflash"),
    WHITLEY("Whitley"),
    CEDAR_ISLAND("Cedar Island"),
    NAPLES("Naples"),
    ROME("Rome"),
    E3000("E3000"),
    MILAN("Milan"),
    THUNDER_X2("Thunder X2"),
    THUNDER_X3("Thunder X3"),
    QDF2400("QDF2400"),
    CENTRIQ3600("Centriq 3600"),
    QUICK_SILVER("Quick Silver"),
    RMC("RMC"),
    CB("CB"),
    NVMEOF("NVMeOF"),
    JBOD("JBOD"),
    POWERSHELFRMC("PowerShelfRMC"),
    CMC_2U4N("CMC(2U4N)");

    /**
     * This display text is used both by toString and as the JSON value.
     */
    private final String item;

    private PlatformName(String item) {
        this.item = item;
    }

    @Override
    @JsonValue
    public String toString() {
        return this.item;
    }


    /**
     * Byte values above 0x7F are negative in Java, so their case labels need the (byte) cast to
     * match; for example, a reply byte 0xD1 reaches the JBOD case as -47.
     */
    public static final PlatformName parse(byte id) {
        switch (id) {
            case 0x00:
                return GRANTLEY;
            case 0x01:
                return GREENLOW;
            case 0x02:
                return BROADWELL;
            case 0x03:
                return PURLEY;
            case 0x04:
                return MEHLOW;
            case 0x05:
                return BASINFALLS;
            case 0x06:
                return SKYLAKE_D;
            case 0x07:
                return SKYLAKE_X;
            case 0x08:
                return PURLEY_REFLASH;
            case 0x09:
                return WHITLEY;
            case 0x0A:
                return CEDAR_ISLAND;
            case 0x70:
                return NAPLES;
            case 0x71:
                return ROME;
            case (byte) 0xA0:
                return THUNDER_X2;
            case (byte) 0xA1:
                return THUNDER_X3;
            case (byte) 0xB0:
                return QDF2400;
            case (byte) 0xB1:
                return CENTRIQ3600;
            case (byte) 0xB8:
                return QUICK_SILVER;
            case (byte) 0xC0:
                return RMC;
            case (byte) 0xC1:
                return CB;
            case (byte) 0xD0:
                return NVMEOF;
            case (byte) 0xD1:
                return JBOD;
            case (byte) 0xD2:
                return POWERSHELFRMC;
            case (byte) 0xD3:
                return CMC_2U4N;

            // The codes are sparse: 0x00 to 0x0A, 0x70, 0x71, then groups starting at 0xA0, 0xB0,
            // 0xC0 and 0xD0, so a gap value such as 0x0B or 0x72 lands here.
            default:
                return PlatformName.Unknown;
        }
    }

}
