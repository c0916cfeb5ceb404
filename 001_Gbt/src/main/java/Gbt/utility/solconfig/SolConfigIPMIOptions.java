package Gbt.utility.solconfig;

import Gbt.core.ipmi.GbtIPMIOptions;
import Gbt.core.ipmi.GbtIpmiCommandResponseData;
import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.core.jsonapi.NullJSONData;

/**
 * Get (0C/22) and Set (0C/21) SOL Configuration Parameters on channel 1: a get request is
 * [channel, parameter, 00, 00] and its reply [revision, data]; a set request is [channel,
 * parameter, data]. Parameter 1 is SOL enable (bit 0), 5 and 6 the non-volatile and volatile bit
 * rates (codes 06 9600, 07 19200, 08 38400, 09 57600, 0A 115200). Gets give a SolConfigData with
 * only their own property, sets a non-error NullJSONData.
 */
public enum SolConfigIPMIOptions implements GbtIPMIOptions<SolConfigCommand.Builder> {

    GET_ENABLE(0, "Get SOL enable", (byte) 0x22, 1),
    GET_BIT_RATE(1, "Get SOL bit rate", (byte) 0x22, 5),
    SET_ENABLE(2, "Set SOL enable", (byte) 0x21, 1),
    SET_NON_VOLATILE_BIT_RATE(3, "Set SOL non-volatile bit rate", (byte) 0x21, 5),
    SET_VOLATILE_BIT_RATE(4, "Set SOL volatile bit rate", (byte) 0x21, 6);

    private static final byte CHANNEL = 0x01;
    /** Bit rates in bit/s of the codes 06 to 0A. */
    private static final int[] BIT_RATES = {9600, 19200, 38400, 57600, 115200};
    private static final int FIRST_RATE_CODE = 0x06;

    private final int optionCode;
    private final String item;
    private final byte cmd;
    private final byte parameter;

    private SolConfigIPMIOptions(int optionCode, String item, byte cmd, int parameter) {
        this.optionCode = optionCode;
        this.item = item;
        this.cmd = cmd;
        this.parameter = (byte) parameter;
    }

    @Override
    public int getOptionCode() {
        return optionCode;
    }

    @Override
    public String getItem() {
        return item;
    }

    @Override
    public byte getNetFn() {
        return 0x0C;
    }

    @Override
    public byte getCommandCode() {
        return cmd;
    }

    /**
     * The rate code of a bit rate in bit/s, or -1 for a rate SOL does not offer.
     */
    static int bitRateCode(int bitRate) {
        for (int i = 0; i < BIT_RATES.length; i++) {
            if (BIT_RATES[i] == bitRate) {
                return FIRST_RATE_CODE + i;
            }
        }
        return -1;
    }

    /**
     * Sets read the builder's enable flag or bit rate; a null builder only suits the gets.
     */
    @Override
    public byte[] rebuildRequestData(SolConfigCommand.Builder commandArgs) {
        switch (this) {
            case SET_ENABLE:
                return new byte[] {CHANNEL, parameter, (byte) (commandArgs.enable ? 0x01 : 0x00)};
            case SET_NON_VOLATILE_BIT_RATE:
            case SET_VOLATILE_BIT_RATE:
                return new byte[] {CHANNEL, parameter, (byte) bitRateCode(commandArgs.bitRate)};
            default:
                return new byte[] {CHANNEL, parameter, 0x00, 0x00};
        }
    }

    @Override
    public AbstractJSONPOJO parserResponseData(GbtIpmiCommandResponseData gbtResponseData) {
        if (cmd == 0x21) {
            return new NullJSONData().setMessages(item + " success.").setError(false);
        }
        byte[] response = gbtResponseData.getAllResponseData();
        if (response == null || response.length < 2) {
            return new NullJSONData().setMessages(item + " reply is too short.").setError(true);
        }
        if (this == GET_ENABLE) {
            return new SolConfigData().setEnabled((response[1] & 0x01) != 0);
        }
        int index = (response[1] & 0x0F) - FIRST_RATE_CODE;
        return new SolConfigData().setBitRate(index >= 0 && index < BIT_RATES.length ? BIT_RATES[index] : null);
    }
}
