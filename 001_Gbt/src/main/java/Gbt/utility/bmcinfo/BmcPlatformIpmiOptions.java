/*
 * Sends one OEM-group request (net function 0x2E, command 0x11) with fixed data and decodes the
 * platform reply. Byte 3 of the reply yields the generation and chip, and byte 4 yields the
 * architecture, vendor and name.
 */
package Gbt.utility.bmcinfo;

import Gbt.core.ipmi.GbtIPMIOptions;
import Gbt.core.ipmi.GbtIpmiCommandResponseData;
import Gbt.core.jsonapi.AbstractJSONPOJO;

public enum BmcPlatformIpmiOptions implements GbtIPMIOptions<GetBMCInfoCommand.Builder> {

    GETBMCPLATFORM(0, "Get platform", (byte) 0x11);

    private final int optionCode;
    private final String item;
    private final byte cmd;

    private BmcPlatformIpmiOptions(int optionCode, String item, byte cmd) {
        this.optionCode = optionCode;
        this.item = item;
        this.cmd = cmd;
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
        return 0x2E;
    }

    @Override
    public byte getCommandCode() {
        return cmd;
    }

    @Override
    public byte[] rebuildRequestData(GetBMCInfoCommand.Builder commandArgs) {
        // The first three bytes are the manufacturer ID 0x0A, 0x3C, 0x00, lowest byte first as
        // BmcDeviceIpmiOptions decodes it; commandArgs is not read.
        return new byte[] {(byte) 0x0A, (byte) 0x3C, 0x00, 0x17};
    }

    @Override
    public AbstractJSONPOJO parserResponseData(GbtIpmiCommandResponseData gbtResponseData) {
        BMCPlatformInfoJSONData platformInfo = new BMCPlatformInfoJSONData();
        // Indices 3 and 4 are read without a length check, so the reply needs at least five bytes.
        byte[] response = gbtResponseData.getAllResponseData();

        platformInfo.setGeneration(BMCGeneration.parse(response[3]));
        platformInfo.setChipID(BMCChipID.parse(response[3]));
        platformInfo.setArch(PlatformArch.parse(response[4]));
        platformInfo.setPlatformVendor(PlatformVendor.parse(response[4]));
        platformInfo.setPlatformName(PlatformName.parse(response[4]));

        return platformInfo;
    }

}
