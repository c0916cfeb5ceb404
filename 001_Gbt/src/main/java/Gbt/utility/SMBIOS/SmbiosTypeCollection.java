/*
 * Walks a raw SMBIOS table structure by structure. For each one it reads the type and length
 * header and collects the string set that follows the formatted area. For a type that has a spec
 * in TYPES, it passes a copy of the formatted area and the strings to decode. decode splits each
 * spec entry into its name, kind and hex offset, asks value for the field and keeps the fields in
 * spec order. value turns the kind into a byte size, drops any field past the area, then formats
 * the bytes according to the kind. TYPES is filled once in the static initializer and only read
 * after that.
 */
package Gbt.utility.SMBIOS;

import Gbt.utility.Common.GbtCommonConverters;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Decodes a raw SMBIOS structure table. Each known type is described by its name and fields
 * "Name kind offset" (offset in hex, as in the SMBIOS specification). Kinds: s string number, b
 * byte, w word, d dword, q qword (hex text "0x.." of the little-endian value), n byte and i dword
 * as numbers, lN N bytes as a list of "0x.." (l0: to the end of the formatted area), u UUID, m MAC,
 * 4 IPv4 and 6 IPv6 address, z the memory device size word as "N MB" ("N KB" when bit 15 is set,
 * the extended size at 1C when the word is 0x7FFF). Fields beyond a structure's length are left
 * out. Types 129-131 are OEM structures whose layout is defined here.
 */
public final class SmbiosTypeCollection {

    /**
     * A structure of this type ends the walk and is not decoded.
     */
    private static final int END_OF_TABLE = 127;

    /**
     * Keyed by type number; element 0 of each array is the structure name and the other elements
     * are field specs.
     */
    private static final Map<Integer, String[]> TYPES = new HashMap<>();

    static {
        TYPES.put(0, new String[] { "BIOS Information", "Vendor s 04", "BIOSVersion s 05", "BIOSReleaseDate s 08" });
        TYPES.put(1, new String[] { "System Information", "Manufacturer s 04", "ProductName s 05", "Version s 06",
                "SerialNumber s 07", "Uuid u 08", "WakeupType b 18", "SKUNumber s 19", "Family s 1A" });
        TYPES.put(2, new String[] { "Baseboard (or Module) Information", "Manufacturer s 04", "ProductName s 05",
                "Version s 06", "SerialNumber s 07", "AssetTag s 08", "FeatureFlags b 09", "ChassisLocation s 0A",
                "BoardType b 0D" });
        TYPES.put(3, new String[] { "System Enclosure", "Manufacturer s 04", "Type b 05", "Version s 06",
                "SerialNumber s 07", "AssetTagNumber s 08", "BootupState b 09", "PowerSupplyState b 0A",
                "ThermalState b 0B", "SecurityStatus b 0C", "OemDefined l4 0D", "Height b 11",
                "NumberofPowerCords b 12", "ContainedElementCount b 13", "ContainedElementRecordLength b 14" });
        TYPES.put(4, new String[] { "Processor Information", "SocketDesignation s 04", "ProcessorType b 05",
                "ProcessorFamily b 06", "ProcessorManufacturer s 07", "ProcessorID l8 08", "ProcessorVersion s 10",
                "Voltage b 11", "ExternalClock l2 12", "MaxSpeed l2 14", "CurrentSpeed l2 16", "Status b 18",
                "ProcessorUpgrade b 19", "L1CacheHandle l2 1A", "L2CacheHandle l2 1C", "L3CacheHandle l2 1E",
                "SerialNumber s 20", "AssetTag s 21", "PartNumber s 22", "CoreCount b 23", "CoreEnabled b 24",
                "ThreadCount b 25", "ProcessorCharacteristics l2 26", "ProcessorFamily2 l2 28", "CoreCount2 l2 2A",
                "CoreEnabled2 l2 2C", "ThreadCount2 l2 2E" });
        TYPES.put(7, new String[] { "Cache Information", "SocketDesignation s 04", "CacheConfiguration l2 05",
                "MaximumCacheSize l2 07", "InstalledSize l2 09", "SupportedSRAMType l2 0B", "CurrentSRAMType l2 0D",
                "CacheSpeed b 0F", "ErrorCorrectionType b 10", "SystemCacheType b 11", "Associativity b 12" });
        TYPES.put(9, new String[] { "System Slots", "SocketDesignation s 04", "SlotType b 05", "SlotDataBusWidth b 06",
                "CurrentUsage b 07", "SlotLength b 08", "SlotID l2 09", "SlotCharacteristics1 b 0B",
                "SlotCharacteristics2 b 0C", "SegmentGroupNumber l2 0D", "BusNumber b 0F", "DeviceFunctionNumber b 10" });
        TYPES.put(16, new String[] { "Physical Memory Array", "Location b 04", "Use b 05", "MemoryErrorCorrection b 06",
                "MaximumCapacity d 07", "MemoryErrorInformationHandle w 0B", "NumberofMemoryDevices w 0D",
                "ExtendedMaximumCapacity q 0F" });
        TYPES.put(17, new String[] { "Memory Device", "Size z 0C", "DeviceLocator s 10", "BankLocator s 11",
                "Manufacturer s 17", "SerialNumber s 18", "AssetTag s 19", "PartNumber s 1A" });
        TYPES.put(19, new String[] { "Memory Array Mapped Address", "StartingAddress d 04", "EndingAddress d 08",
                "MemoryArrayHandle w 0C", "PartitionWidth b 0E", "ExtendedStartingAddress q 0F",
                "ExtendedEndingAddress q 17" });
        TYPES.put(20, new String[] { "Memory Device Mapped Address", "StartingAddress d 04", "EndingAddress d 08",
                "MemoryDeviceHandle w 0C", "MemoryArrayMappedAddressHandle w 0E", "PartitionRowPosition b 10",
                "InterleavePosition b 11", "InterleavedDataDepth b 12", "ExtendedStartingAddress q 13",
                "ExtendedEndingAddress q 1B" });
        // The l6 entry is listed as raw bytes. The l0 entry reads from 0x0A to the end of the
        // formatted area, so the length of its list follows the structure's length.
        TYPES.put(32, new String[] { "System Boot Information", "Reserved l6 04", "BootStatus l0 0A" });
        // The n and i kinds give numbers, not hex text, so StorageType and HddSize are plain
        // integers in the JSON.
        TYPES.put(129, new String[] { "HDD Information", "StorageType n 04", "PortNumber b 05", "SerialNumber s 06",
                "FirmwareVersion s 07", "HddName s 08", "HddSize i 09", "SataCapabilities w 0D", "SecurityStatus w 0F",
                "ControllerVendorID w 11", "SegmentGroupNumber w 13", "BusNumber b 15", "DevicefunctionNumber b 16",
                "SlotNumber b 17", "OnBoardIndex b 18" });
        TYPES.put(130, new String[] { "PCIe Information", "VendorID w 04", "DeviceID w 06", "ClassCode d 08",
                "SlotNumber b 0C", "PortNumber b 0D", "OnBoardIndex b 0E", "FwVersion s 0F" });
        TYPES.put(131, new String[] { "Networking Information", "VendorID w 04", "DeviceID w 06", "ProductName s 08",
                "FirmwareVer s 09", "MacAddr m 0A", "Ipv4Addr 4 10", "Ipv4Mask 4 14", "Ipv4Gateway 4 18",
                "Ipv6Addr 6 1C", "Ipv6Mask b 2C", "Ipv6Gateway 6 2D", "LinkStatus b 3D", "LinkSpeed w 3E",
                "SlotNumber b 40", "PortNumber b 41", "OnBoardIndex b 42" });
    }

    /**
     * Not instantiable; only the static parser is used.
     */
    private SmbiosTypeCollection() {
    }

    /**
     * The structures of the known types, in table order. Decoding stops at the end-of-table
     * structure (127) or at the first structure that does not fit in the data.
     */
    public static List<SmbiosTypeBase> parseFullSMBIOSData(byte[] data) {
        List<SmbiosTypeBase> records = new ArrayList<>();
        int pos = 0;
        // The loop needs at least the 4-byte header (type, length, handle word) to be present.
        while (pos + 4 <= data.length) {
            int type = data[pos] & 0xFF;
            int length = data[pos + 1] & 0xFF;
            // A length below 4 would not cover the header. A structure that runs past the data
            // also ends the walk, so structures after it are not decoded.
            if (length < 4 || pos + length > data.length || type == END_OF_TABLE) {
                break;
            }
            // The string set follows the formatted area: NUL-terminated strings, then one more
            // NUL (two NULs when there are no strings).
            List<String> strings = new ArrayList<>();
            // The strings start right after the formatted area.
            int next = pos + length;
            // The loop ends on the NUL found where a new string would begin.
            while (next < data.length && data[next] != 0) {
                int end = next;
                while (end < data.length && data[end] != 0) {
                    end++;
                }
                // ISO-8859-1 maps every byte to one char, so each string number keeps its text;
                // surrounding blanks are trimmed.
                strings.add(new String(data, next, end - next, StandardCharsets.ISO_8859_1).trim());
                next = end + 1;
            }
            // With strings "A","B" the loop stops with next on the final NUL, and +1 moves past
            // it. With no strings, next sits on the first of two NULs, and +2 moves past both.
            next += strings.isEmpty() ? 2 : 1;
            // Structures of unknown types are skipped but still moved past through pos = next.
            String[] spec = TYPES.get(type);
            if (spec != null) {
                // Only the formatted area is copied, so spec offsets count from the structure
                // start and area.length is the structure's length.
                records.add(decode(type, spec, Arrays.copyOfRange(data, pos, pos + length), strings));
            }
            pos = next;
        }
        return records;
    }

    private static SmbiosTypeBase decode(int type, String[] spec, byte[] area, List<String> strings) {
        SmbiosTypeBase record = new SmbiosTypeBase(type, spec[0]);
        for (int i = 1; i < spec.length; i++) {
            // Split on single spaces, so field names must not contain spaces.
            String[] field = spec[i].split(" ");
            // The offset is hex text: "1A" gives 26.
            int offset = Integer.parseInt(field[2], 16);
            Object value = value(field[1], area, offset, strings);
            // Fields beyond a short structure return null and get no key at all.
            if (value != null) {
                record.put(field[0], value);
            }
        }
        // Type 3 ends with a variable number of contained elements, then the SKU number string.
        if (type == 3 && area.length > 0x14) {
            // Count 2 and record length 3 give end = 0x15 + 6 = 0x1B, where the SKU string number
            // sits.
            int end = 0x15 + (area[0x13] & 0xFF) * (area[0x14] & 0xFF);
            // When the elements would run past the area, neither ContainedElements nor SkuNumber
            // is added.
            if (end <= area.length) {
                record.put("ContainedElements", GbtCommonConverters.bytesToHex(Arrays.copyOfRange(area, 0x15, end)));
                Object sku = value("s", area, end, strings);
                if (sku != null) {
                    record.put("SkuNumber", sku);
                }
            }
        }
        return record;
    }

    /**
     * The value of one field, or null when it lies beyond the formatted area.
     */
    private static Object value(String kind, byte[] area, int offset, List<String> strings) {
        int size;
        switch (kind.charAt(0)) {
            case 's': case 'b': case 'n': size = 1; break;
            case 'w': case 'z': size = 2; break;
            case 'd': case 'i': case '4': size = 4; break;
            case 'q': size = 8; break;
            case 'm': size = 6; break;
            case 'u': case '6': size = 16; break;
            // Only the l kinds reach here: "l8" gives 8 and "l0" gives 0.
            default: size = Integer.parseInt(kind.substring(1)); break;
        }
        // Size 0, from l0, takes the rest of the area from the offset.
        if (size == 0) {
            size = area.length - offset;
        }
        // A Type 1 structure of length 0x19 still has WakeupType at 0x18, but SKUNumber at 0x19
        // needs 0x1A bytes, so it is dropped.
        if (offset + size > area.length) {
            return null;
        }
        byte[] bytes = Arrays.copyOfRange(area, offset, offset + size);
        switch (kind.charAt(0)) {
            case 's':
                int index = bytes[0] & 0xFF;
                // String numbers start at 1. Number 0, or a number past the collected strings,
                // gives an empty string.
                return index == 0 || index > strings.size() ? "" : strings.get(index - 1);
            case 'n':
                return bytes[0] & 0xFF;
            case 'i':
                return GbtCommonConverters.bytesToDecReverse(bytes).longValue();
            case 'z':
                int word = GbtCommonConverters.bytesToDecReverse(bytes).intValue();
                // 0x7FFF points to the extended size dword at 0x1C. If the area is too short to
                // hold it, the code falls through and gives "32767 MB".
                if (word == 0x7FFF && area.length >= 0x20) {
                    // The mask keeps 31 bits: 0x00004000 gives "16384 MB".
                    return (GbtCommonConverters.bytesToDecReverse(Arrays.copyOfRange(area, 0x1C, 0x20)).longValue() & 0x7FFFFFFF) + " MB";
                }
                // 0x8004 has bit 15 set and gives "4 KB"; 0x2000 gives "8192 MB".
                return (word & 0x7FFF) + ((word & 0x8000) != 0 ? " KB" : " MB");
            case 'b': case 'w': case 'd': case 'q':
                // The width is two hex digits per byte: a w value of 0x12 gives "0x0012".
                return String.format("0x%0" + (2 * size) + "X", GbtCommonConverters.bytesToDecReverse(bytes));
            case 'u':
                // The groups are 4, 2, 2, 2 and 6 bytes. The first three go through the reversing
                // converter and the last two through the plain one.
                return String.format("%s-%s-%s-%s-%s", GbtCommonConverters.bytesToHexReverse(Arrays.copyOfRange(bytes, 0, 4)),
                        GbtCommonConverters.bytesToHexReverse(Arrays.copyOfRange(bytes, 4, 6)),
                        GbtCommonConverters.bytesToHexReverse(Arrays.copyOfRange(bytes, 6, 8)),
                        GbtCommonConverters.bytesToHex(Arrays.copyOfRange(bytes, 8, 10)),
                        GbtCommonConverters.bytesToHex(Arrays.copyOfRange(bytes, 10, 16)));
            case 'm':
                // The separating spaces become colons.
                return GbtCommonConverters.bytesToHexWithSpace(bytes).trim().replace(' ', ':');
            case '4': case '6':
                try {
                    // The fixed sizes 4 and 16 are the lengths getByAddress accepts; any other
                    // length would give an empty string.
                    return InetAddress.getByAddress(bytes).getHostAddress();
                } catch (UnknownHostException uhe) {
                    return "";
                }
            default:
                // The l kinds give one "0x.." entry per byte, in table order.
                List<String> list = new ArrayList<>();
                for (byte b : bytes) {
                    list.add("0x" + GbtCommonConverters.bytesToHex(b));
                }
                return list;
        }
    }
}
