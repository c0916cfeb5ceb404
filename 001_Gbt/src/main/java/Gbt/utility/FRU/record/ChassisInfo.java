/*
 * Decodes a chassis info area, given as the bytes from its version byte to its checksum, into a
 * type name, a part number, a serial number and any custom fields. FruRecord.decodeFruData builds
 * it from an area that has passed the version, range and checksum checks.
 */
package Gbt.utility.FRU.record;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The chassis info area of a FRU inventory.
 */
public final class ChassisInfo extends FruRecord {

    /**
     * Codes 1 to 36 (0x01 to 0x24) map to these names by the index code - 1, so code 0x17 (23)
     * gives entry 22, "Rack Mount Chassis".
     */
    private static final String[] CHASSIS_TYPES = { "Other", "Unknown", "Desktop", "Low Profile Desktop", "Pizza Box",
            "Mini Tower", "Tower", "Portable", "Laptop", "Notebook", "Hand Held", "Docking Station", "All in One",
            "Sub Notebook", "Space-saving", "Lunch Box", "Main Server Chassis", "Expansion Chassis", "SubChassis",
            "Bus Expansion Chassis", "Peripheral Chassis", "RAID Chassis", "Rack Mount Chassis", "Sealed-case PC",
            "Multi-system Chassis", "Compact PCI", "Advanced TCA", "Blade", "Blade Enclosure", "Tablet", "Convertible",
            "Detachable", "IoT Gateway", "Embedded PC", "Mini PC", "Stick PC" };

    private final String chassisType;
    private final String chassisPartNumber;
    private final String chassisSerialNumber;
    private final List<String> customChassisInfo;

    /**
     * From a valid chassis area: type byte, then part number, serial number and custom fields.
     */
    ChassisInfo(byte[] area) {
        // Byte 0 is the format version and byte 1 the length, so the type code is byte 2.
        int type = area[2] & 0xFF;
        chassisType = type >= 1 && type <= CHASSIS_TYPES.length ? CHASSIS_TYPES[type - 1]
                : String.format("Unknown (0x%02X)", type);
        List<String> fields = readFields(area, 3);
        chassisPartNumber = field(fields, 0);
        // A missing field gives null. Custom fields start at index 2 and may be none.
        chassisSerialNumber = field(fields, 1);
        customChassisInfo = customFields(fields, 2);
    }

    /**
     * The SMBIOS enclosure type name of the type code.
     */
    @JsonProperty("ChassisType")
    public String getChassisType() {
        return chassisType;
    }

    @JsonProperty("ChassisPartNumber")
    public String getChassisPartNumber() {
        return chassisPartNumber;
    }

    @JsonProperty("ChassisSerialNumber")
    public String getChassisSerialNumber() {
        return chassisSerialNumber;
    }

    @JsonProperty("CustomChassisInfo")
    public List<String> getCustomChassisInfo() {
        return customChassisInfo;
    }
}
