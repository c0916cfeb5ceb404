package Gbt.utility.SEL;

import Gbt.core.ipmi.GbtIPMIOptions;
import Gbt.core.ipmi.GbtIpmiCommandResponseData;
import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.core.jsonapi.NullJSONData;

/**
 * The event log requests (NetFn Storage) under the builder's reservation: List reads one whole
 * entry (Get SEL Entry), Clear erases the log (Clear SEL).
 */
public enum SELIPMIOptions implements GbtIPMIOptions<SELCommand.Builder> {

    // Get SEL Entry 0A/43 [res LS, res MS, record LS, record MS, offset 00, bytes FF = whole record];
    // reply [next record LS, MS, 16-byte record].
    List(0, "Get SEL entry", (byte) 0x43),
    // Clear SEL 0A/47 [res LS, res MS, 'C', 'L', 'R', AA = initiate erase]; reply [erasure progress].
    Clear(1, "Clear SEL", (byte) 0x47);

    private final int optionCode;
    private final String item;
    private final byte cmd;

    private SELIPMIOptions(int optionCode, String item, byte cmd) {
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
        return 0x0A;
    }

    @Override
    public byte getCommandCode() {
        return cmd;
    }

    @Override
    public byte[] rebuildRequestData(SELCommand.Builder commandArgs) {
        byte resLS = (byte) commandArgs.reservationID, resMS = (byte) (commandArgs.reservationID >> 8);
        if (this == List) {
            return new byte[] {resLS, resMS, (byte) commandArgs.recordID, (byte) (commandArgs.recordID >> 8), 0x00, (byte) 0xFF};
        }
        return new byte[] {resLS, resMS, 'C', 'L', 'R', (byte) 0xAA};
    }

    @Override
    public AbstractJSONPOJO parserResponseData(GbtIpmiCommandResponseData gbtResponseData) {
        if (this == Clear) {
            return new NullJSONData().setMessages(item + " success.").setError(false);
        }
        byte[] response = gbtResponseData.getAllResponseData();
        if (response == null || response.length < 18) {
            return new NullJSONData().setMessages(item + " reply is too short.").setError(true);
        }
        return SELEntryJSONData.decode(response);
    }
}
