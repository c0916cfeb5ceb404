/*
 * Polls the firmware copy. The single constant always builds the same four-byte request and
 * ignores its builder argument. It turns the reply into a FirmwareBackupStatus, or into a
 * NullJSONData flagged as an error when the reply is short or does not start with 0A 3C 00.
 */
package Gbt.utility.firmwareBackup;

import Gbt.core.ipmi.GbtIPMIOptions;
import Gbt.core.ipmi.GbtIpmiCommandResponseData;
import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.utility.Update.MainUpdateCommand;

import java.util.Arrays;

/**
 * State of the firmware copy started by {@link FirmwareBackupOperateIpmiOptions}: 2E/21
 * [0A 3C 00 B9]; reply [0A 3C 00 state progress result], state 00 idle, 01 copying, 02 finished;
 * progress 0-100; result 00 none yet, 01 success, 02 failure.
 */
public enum FirmwareBackupStatusIpmiOptions implements GbtIPMIOptions<MainUpdateCommand.Builder> {

    GET_STATUS(0, "Get firmware copy status");

    /**
     * Indexed by the state byte. A state of 3 or more falls outside this array and is reported as
     * text such as "Unknown (3)".
     */
    private static final String[] STATES = {"Idle", "Copying", "Finished"};

    private final int optionCode;
    private final String item;

    private FirmwareBackupStatusIpmiOptions(int optionCode, String item) {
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
        return 0x2E;
    }

    @Override
    public byte getCommandCode() {
        return 0x21;
    }

    @Override
    public byte[] rebuildRequestData(MainUpdateCommand.Builder commandArgs) {
        return new byte[] {0x0A, 0x3C, 0x00, (byte) 0xB9};
    }

    @Override
    public AbstractJSONPOJO parserResponseData(GbtIpmiCommandResponseData gbtResponseData) {
        byte[] r = gbtResponseData.getAllResponseData();
        // The length test runs before the header compare, so indexes 3 to 5 read below always
        // exist.
        if (r == null || r.length < 6 || !Arrays.equals(Arrays.copyOf(r, 3), new byte[] {0x0A, 0x3C, 0x00})) {
            return new NullJSONData().setMessages(item + " reply is invalid.").setError(true);
        }
        // Masking with 0xFF reads each byte as 0 to 255, so 0x80 becomes 128 rather than -128 and
        // can never index STATES negatively.
        int state = r[3] & 0xFF, result = r[5] & 0xFF;
        // Example: the reply 0A 3C 00 01 2A 00 gives "Copying", progress 42 and result null. Any
        // result byte other than 1 or 2 also maps to null.
        return new FirmwareBackupStatus(state < STATES.length ? STATES[state] : "Unknown (" + state + ")", r[4] & 0xFF,
                result == 1 ? Boolean.TRUE : result == 2 ? Boolean.FALSE : null);
    }
}
