package Gbt.utility.MSR;

import Gbt.core.ipmi.GbtIPMIOptions;
import Gbt.core.ipmi.GbtIpmiCommandResponseData;
import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.utility.Common.GbtCommonConverters;
import Gbt.utility.meversion.MeVersionData;

import java.util.Arrays;

/**
 * Node manager commands (NetFn 2E). Every request starts with the node manager's IANA number
 * 0x000157, LS byte first, and every reply echoes it in bytes 0 to 2. The PECI options pass one
 * PECI command through the node manager to the CPU at the builder's client address.
 */
public enum MsrIpmiOptions implements GbtIPMIOptions<MSRCommand.Builder> {

    // Get Node Manager Version 2E/CA [57 01 00]; reply [57 01 00, NM version, IPMI version, patch, fw major, fw minor].
    GET_NODE_MANAGEMENT_DATA(0, "Get node management data", (byte) 0xCA),
    // The same Get Node Manager Version 2E/CA [57 01 00]; the ME version is "fw major.fw minor(BCD).patch".
    GET_ME_VERSION(1, "Get ME version", (byte) 0xCA),
    // Send Raw PECI 2E/40 [57 01 00, client, 05, 05, A1 RdPkgConfig, 00, 10 index, 00, 00]; reply [57 01 00, PECI cc 40, d0..d3], Tjmax = d2.
    GET_RD_PKG_CONFIG(2, "Get CPU package config", (byte) 0x40),
    // Send Raw PECI 2E/40 [57 01 00, client, 05, 09, B1 RdIAMSR, 00, 00 thread, position, 04]; reply [57 01 00, PECI cc 40, 8 MSR bytes LS first].
    MSR_READ(3, "MSR read", (byte) 0x40);

    private static final byte[] IANA = {(byte) 0x57, (byte) 0x01, (byte) 0x00};
    private static final byte PECI_SUCCESS = 0x40;
    private static final String[] NM_VERSIONS = {"", "1.0", "1.5", "2.0", "2.5", "3.0"};

    private final int optionCode;
    private final String item;
    private final byte cmd;

    private MsrIpmiOptions(int optionCode, String item, byte cmd) {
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

    /**
     * The version options need no builder. The PECI options read the client address and, for
     * MSR_READ, the read position (low byte of the MSR address 0x04xx); a null builder sends
     * client 0x30 and position 0.
     */
    @Override
    public byte[] rebuildRequestData(MSRCommand.Builder commandArgs) {
        byte client = commandArgs == null ? (byte) 0x30 : commandArgs.getClientAddr();
        switch (this) {
            case GET_RD_PKG_CONFIG:
                return new byte[] {IANA[0], IANA[1], IANA[2], client, 0x05, 0x05, (byte) 0xA1, 0x00, 0x10, 0x00, 0x00};
            case MSR_READ:
                byte position = commandArgs == null ? 0x00 : (byte) commandArgs.getReadPosition();
                return new byte[] {IANA[0], IANA[1], IANA[2], client, 0x05, 0x09, (byte) 0xB1, 0x00, 0x00, position, 0x04};
            default:
                return IANA.clone();
        }
    }

    @Override
    public AbstractJSONPOJO parserResponseData(GbtIpmiCommandResponseData gbtResponseData) {
        byte[] response = gbtResponseData.getAllResponseData();
        boolean echoed = response != null && response.length >= 3 && Arrays.equals(Arrays.copyOf(response, 3), IANA);
        switch (this) {
            case GET_NODE_MANAGEMENT_DATA:
                NodeManagementData nm = new NodeManagementData();
                nm.setNMSupport(echoed && response.length > 3 && response[3] != 0x00);
                if (nm.getNMSupport()) {
                    int version = response[3] & 0xFF;
                    nm.setNMVersion(version < NM_VERSIONS.length ? NM_VERSIONS[version] : "0x" + GbtCommonConverters.bytesToHex(response[3]));
                }
                return nm;
            case GET_ME_VERSION:
                if (!echoed || response.length < 8) {
                    return new NullJSONData().setMessages(item + " reply is invalid.").setError(true);
                }
                MeVersionData me = new MeVersionData();
                me.setFullVersion((response[6] & 0xFF) + "." + GbtCommonConverters.bytesToHex(response[7]) + "." + (response[5] & 0xFF));
                return me;
            case GET_RD_PKG_CONFIG:
                if (!echoed || response.length < 8 || response[3] != PECI_SUCCESS) {
                    return new NullJSONData().setMessages(item + " fail.").setError(true);
                }
                NodeRdCfgData rdcfg = new NodeRdCfgData();
                rdcfg.setTjmax(response[6] & 0xFF);
                return rdcfg;
            case MSR_READ:
                if (!echoed || response.length < 12 || response[3] != PECI_SUCCESS) {
                    return new NullJSONData().setMessages(item + " fail.").setError(true);
                }
                NodeMsrReadingData reading = new NodeMsrReadingData();
                reading.setValues(Arrays.copyOfRange(response, 4, 12));
                return reading;
            default:
                return new NullJSONData().setMessages("No corresponding data instance.").setError(true);
        }
    }
}
