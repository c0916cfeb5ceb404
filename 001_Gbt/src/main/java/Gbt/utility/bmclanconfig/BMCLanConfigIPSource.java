package Gbt.utility.bmclanconfig;

/**
 * Where a LAN channel address comes from: the codes of LAN configuration parameter 4 (IP address
 * source). IPv6 settings use StaticAddress and DHCPAddress only.
 */
public enum BMCLanConfigIPSource {

    Unspecified((byte) 0x00),
    StaticAddress((byte) 0x01),
    DHCPAddress((byte) 0x02),
    BIOSAddress((byte) 0x03),
    OtherAddress((byte) 0x04);

    private final byte code;

    private BMCLanConfigIPSource(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    /**
     * Reads the low 4 bits; codes above 4 give OtherAddress.
     */
    public static BMCLanConfigIPSource parse(byte code) {
        for (BMCLanConfigIPSource source : values()) {
            if (source.code == (code & 0x0F)) {
                return source;
            }
        }
        return OtherAddress;
    }
}
