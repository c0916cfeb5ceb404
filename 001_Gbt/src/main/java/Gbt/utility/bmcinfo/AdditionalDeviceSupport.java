package Gbt.utility.bmcinfo;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * The device support bits of the Get Device ID reply (byte 5). NONE stands for a bit that is not
 * set.
 */
public enum AdditionalDeviceSupport {
    NONE((byte) 0x00, "None"),
    SENSOR_DEVICE((byte) 0x01, "Sensor Device"),
    SDR_REPOSITORY_DEVICE((byte) 0x02, "SDR Repository Device"),
    SEL_DEVICE((byte) 0x04, "SEL Device"),
    FRU_INVENTORY_DEVICE((byte) 0x08, "FRU Inventory Device"),
    IPMB_EVENT_RECEIVER((byte) 0x10, "IPMB Event Receiver"),
    IPMB_EVENT_GENERATOR((byte) 0x20, "IPMB Event Generator"),
    BRIDGE((byte) 0x40, "Bridge"),
    CHASSIS_DEVICE((byte) 0x80, "Chassis Device");

    private final byte code;
    private final String item;

    private AdditionalDeviceSupport(byte code, String item) {
        this.code = code;
        this.item = item;
    }

    @JsonValue
    @Override
    public String toString() {
        return item;
    }

    /**
     * The flag of a single bit; 0 or a value with several bits set gives NONE.
     */
    public static final AdditionalDeviceSupport parserByCode(byte code) {
        for (AdditionalDeviceSupport support : values()) {
            if (support.code == code) {
                return support;
            }
        }
        return NONE;
    }
}
