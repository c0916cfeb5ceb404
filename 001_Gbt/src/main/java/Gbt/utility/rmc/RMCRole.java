package Gbt.utility.rmc;

/**
 * The role a rack management controller reports (last byte of OEM 2E/11 [0A 3C 00 45]). A CMC
 * reports any code 0x80-0x8F, so its code is compared after masking the low nibble.
 */
public enum RMCRole {
    RMC_M((byte) 0x01),
    RMC_S((byte) 0x02),
    CB_5U((byte) 0x03),
    CB_8U((byte) 0x04),
    CMC((byte) 0x80),
    UNKNOWN((byte) 0x00);

    private final byte typeCode;

    private RMCRole(byte typeCode) {
        this.typeCode = typeCode;
    }

    public byte getTypeCode() {
        return typeCode;
    }
}
