/*
 * Maps option text to IPMI Application commands for reading a BMC's device identity or resetting
 * it, and turns each reply into a JSON data object. Each constant supplies its net function and
 * command code, and decodes its own reply in parserResponseData. Only the device ID query reads
 * reply bytes; the resets return a success message and UNKNOWN returns an error object.
 */
package Gbt.utility.bmcinfo;

import Gbt.core.ipmi.GbtIPMIOptions;
import Gbt.core.ipmi.GbtIpmiCommandResponseData;
import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.utility.Common.GbtCommonConverters;

import java.math.BigInteger;

public enum BmcDeviceIpmiOptions implements GbtIPMIOptions<GetBMCInfoCommand.Builder> {

    UNKNOWN(0, "Unknown", (byte) 0x00),
    GETDEVICEID(1, "Get device ID", (byte) 0x01),
    COLDRESET(2, "Cold reset", (byte) 0x02),
    WARMRESET(3, "Warm reset", (byte) 0x03);

    private final int optionCode;
    private final String item;
    private final byte cmd;

    private BmcDeviceIpmiOptions(int optionCode, String item, byte cmd) {
        this.optionCode = optionCode;
        this.item = item;
        this.cmd = cmd;
    }

    @Override
    public int getOptionCode() {
        return this.optionCode;
    }

    @Override
    public String getItem() {
        return item;
    }

    @Override
    public byte getNetFn() {
        // Every constant uses net function 0x06, the IPMI Application group, so only the command
        // code tells the requests apart.
        return 0x06;
    }

    @Override
    public byte getCommandCode() {
        return cmd;
    }

    @Override
    public byte[] rebuildRequestData(GetBMCInfoCommand.Builder commandArgs) {
        // Returns null for every constant, so none of these commands builds request bytes here.
        return null;
    }

    @Override
    public AbstractJSONPOJO parserResponseData(GbtIpmiCommandResponseData gbtResponseData) {
        switch (this) {
            case GETDEVICEID:
                // Indices 0 to 10 are read with no length check, so a reply shorter than 11 bytes
                // throws ArrayIndexOutOfBoundsException.
                BMCInfoJSONData mcinfo = new BMCInfoJSONData();
                // The offsets below follow the Get Device ID reply from the device ID byte onward.
                // The aux loop reads up to index 14 and stops at the end of a shorter reply.
                byte[] response = gbtResponseData.getAllResponseData();
                //Device ID
                int deviceID = response[0];
                mcinfo.setDeviceID(deviceID);
                //Device Revision
                int deviceVer = (response[1] & 0x0f);
                mcinfo.setDeviceRevision(deviceVer);
                //Firmware Revision
                String fwRev1 = String.valueOf(response[2] & 0x7F);
                String fwRev2 = GbtCommonConverters.bytesToHex(new byte[]{(byte) (response[3] & 0xFF & 0xFF)});
                // Example: response[2] = 0x81 and response[3] = 0x05 give "1" and then the hex
                // text of 0x05; bit 7 of response[2] is masked off here and read later as
                // availability.
                String fwRev = fwRev1 + "." + fwRev2;
                if (response.length > 14) {
                    byte[] auxInfo = new byte[4];
                    auxInfo[0] = response[11];
                    auxInfo[1] = response[12];
                    auxInfo[2] = response[13];
                    auxInfo[3] = response[14];
                    BigInteger auxFwRev = GbtCommonConverters.bytesToDecReverse(auxInfo);
                    // %02d pads the aux value to at least two digits, so an aux value of 7 appends
                    // ".07".
                    fwRev += "." + String.format("%02d", auxFwRev);
                }
                mcinfo.setFirmwareRevision(fwRev);
                //IPMI Version
                int IPMIMajorVer = response[4] & 0x0F;
                int IPMIMinorVer = (response[4] & ~0x0F) >> 4;
                // Example: response[4] = 0x51 gives 1 from the low nibble and 5 from the high
                // nibble, so the text is "1.5".
                String ipmiRev = IPMIMajorVer + "." + IPMIMinorVer;
                mcinfo.setIpmiVersion(ipmiRev);
                //Manufacturer ID
                int mfgID = ((response[8] & 0xff) << 16) + ((response[7] & 0xff) << 8) + (response[6] & 0xff);
                mcinfo.setManufacturerID(mfgID);
                byte[] manuName = {response[7], response[6]};
                // These are the same 0x0A, 0x3C bytes that BmcPlatformIpmiOptions sends in its
                // request; other values are shown as hex of response[7] and then response[6].
                if (manuName[0] == 0x3C && manuName[1] == 0x0A) {
                    mcinfo.setManufacturerName("GIGABYTE(TM)");
                } else {
                    mcinfo.setManufacturerName("Unknown (0x" + GbtCommonConverters.bytesToHex(manuName) + ")");
                }
                //Product ID
                byte[] productID = {response[10], response[9]};
                mcinfo.setProductID(GbtCommonConverters.bytesToHex(productID));
                mcinfo.setProductName(BMCPlatform.parserPlatformByID(productID));
                //Device Available
                mcinfo.setDeviceAvailable(((response[2] & 0x80) >> 7) == 0);
                //Provides SDRs
                mcinfo.setProvidesDeviceSDRs(((response[1] & 0x80) >> 7) == 1);
                //Additional Device Support
                for (int i = 0; i < 8; i++) {
                    byte checkVar = (byte) (response[5] & 0xFF & (1 << i));
                    mcinfo.setAdditionalDeviceSupport(AdditionalDeviceSupport.parserByCode(checkVar));
                }
                //Aux Firmware Revision Information
                for (int i = 0; i < 4 && i + 11 < response.length; i++) {
                    mcinfo.setAuxFWRevInfo(GbtCommonConverters.bytesToHex(response[i + 11]));
                }
                return mcinfo;
            case COLDRESET:
                return new NullJSONData().setMessages(this.getItem() + " success, please wait BMC reset complete.").setError(false);
            case WARMRESET:
                return new NullJSONData().setMessages(this.getItem() + " success, please wait BMC reset complete.").setError(false);
            default:
                return new NullJSONData().setMessages("No corresponding data instance.").setError(true);
        }
    }


    /**
     * The match ignores case, so "Cold" and "COLD" both give COLDRESET; null and any other text
     * give UNKNOWN.
     */
    public static final BmcDeviceIpmiOptions parse(String option) {
        if (option == null) {
            return UNKNOWN;
        }
        switch (option.toLowerCase()) {
            case "mcinfo":
                return GETDEVICEID;
            case "cold":
                return COLDRESET;
            case "warm":
                return WARMRESET;
            default:
                return UNKNOWN;
        }
    }

}
