package Gbt.utility.RAW;

import Gbt.core.ipmi.GbtIPMIOptions;
import Gbt.core.ipmi.GbtIpmiCommandResponseData;
import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.core.jsonapi.NullJSONData;

/**
 * IPMI requests whose bytes come from the user. RawCommand sends the builder's raw bytes as they
 * are: NetFn, command, then the request data. The receiver takes NetFn and command from the
 * builder; the option's own NetFn and command (00/00) only keep the request off the one-way path.
 */
public enum CommonIPMIOptions implements GbtIPMIOptions<IPMIRawCommand.Builder> {

    RawCommand(0, "Raw command");

    private final int optionCode;
    private final String item;

    private CommonIPMIOptions(int optionCode, String item) {
        this.optionCode = optionCode;
        this.item = item;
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
        return 0x00;
    }

    @Override
    public byte getCommandCode() {
        return 0x00;
    }

    /**
     * The raw bytes after NetFn and command; null without a builder or without such bytes.
     */
    @Override
    public byte[] rebuildRequestData(IPMIRawCommand.Builder commandArgs) {
        if (commandArgs == null || commandArgs.rawData == null || commandArgs.rawData.length <= 2) {
            return null;
        }
        byte[] requestData = new byte[commandArgs.rawData.length - 2];
        System.arraycopy(commandArgs.rawData, 2, requestData, 0, requestData.length);
        return requestData;
    }

    /**
     * The reply itself, or a non-error NullJSONData when it carries no data.
     */
    @Override
    public AbstractJSONPOJO parserResponseData(GbtIpmiCommandResponseData gbtResponseData) {
        if (gbtResponseData == null || !gbtResponseData.isHasResponseData()) {
            return new NullJSONData().setMessages(item + " success, no response data.").setError(false);
        }
        return gbtResponseData;
    }
}
