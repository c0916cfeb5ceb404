package Gbt.utility.firmwareBackup;

import Gbt.core.ipmi.GbtIPMIOptions;
import Gbt.core.ipmi.GbtIpmiCommandResponseData;
import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.utility.Update.MainUpdateCommand;

/**
 * Starts a firmware copy between flash images. BIOS0_BIOS1 copies the running BIOS image to the
 * second flash: 2E/20 [0A 3C 00 B8 01 00 01] (firmware 01 = BIOS, from image 0 to image 1); reply
 * [0A 3C 00]. A BMC without this copy answers with a completion code (see
 * GbtIPMICommandReceiver.sendGbtOEMCommand for which codes mean "not supported").
 */
public enum FirmwareBackupOperateIpmiOptions implements GbtIPMIOptions<MainUpdateCommand.Builder> {

    BIOS0_BIOS1(0, "Copy BIOS image to the second flash", new byte[] {0x01, 0x00, 0x01});

    private final int optionCode;
    private final String item;
    private final byte[] operation;

    private FirmwareBackupOperateIpmiOptions(int optionCode, String item, byte[] operation) {
        this.optionCode = optionCode;
        this.item = item;
        this.operation = operation;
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
        return 0x20;
    }

    @Override
    public byte[] rebuildRequestData(MainUpdateCommand.Builder commandArgs) {
        return new byte[] {0x0A, 0x3C, 0x00, (byte) 0xB8, operation[0], operation[1], operation[2]};
    }

    /**
     * A reply means the copy started.
     */
    @Override
    public AbstractJSONPOJO parserResponseData(GbtIpmiCommandResponseData gbtResponseData) {
        return new CommandSupportStatus().setSupport(true).setSuccess(true);
    }
}
