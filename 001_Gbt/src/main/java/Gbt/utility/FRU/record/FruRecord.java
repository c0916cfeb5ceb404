package Gbt.utility.FRU.record;

import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.utility.Common.GbtCommonConverters;

import com.veraxsystems.vxipmi.coding.commands.fru.ReadFruDataResponseData;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A decoded area of an IPMI FRU inventory (Platform Management FRU Information Storage format),
 * and the decoder of a whole inventory.
 */
public abstract class FruRecord extends AbstractJSONPOJO {

    private static final String BCD_PLUS = "0123456789 -.???";

    /**
     * Decodes the data of consecutive Read FRU Data replies, in order, as one inventory.
     */
    public static List<FruRecord> decodeFruData(List<ReadFruDataResponseData> fruData) {
        ByteArrayOutputStream inventory = new ByteArrayOutputStream();
        for (ReadFruDataResponseData data : fruData) {
            if (data != null && data.getFruData() != null) {
                inventory.writeBytes(data.getFruData());
            }
        }
        return decodeFruData(inventory.toByteArray());
    }

    /**
     * The chassis, board and product info areas of an inventory image, in that order. An area
     * that is absent, out of range, of another format version or whose checksum is wrong is left
     * out, so the caller finds no record of that type. A header that is too short, of another
     * format version or whose checksum is wrong gives an empty list.
     */
    public static List<FruRecord> decodeFruData(byte[] inventory) {
        List<FruRecord> records = new ArrayList<>();
        if (inventory == null || inventory.length < 8 || (inventory[0] & 0x0F) != 0x01 || !isChecksumValid(inventory, 0, 8)) {
            return records;
        }
        byte[] chassis = readArea(inventory, inventory[2]);
        if (chassis != null) {
            records.add(new ChassisInfo(chassis));
        }
        byte[] board = readArea(inventory, inventory[3]);
        if (board != null) {
            records.add(new BoardInfo(board));
        }
        byte[] product = readArea(inventory, inventory[4]);
        if (product != null) {
            records.add(new ProductInfo(product));
        }
        return records;
    }

    /**
     * The area at offset (in 8-byte units) with its checksum byte, or null when it is not valid.
     */
    private static byte[] readArea(byte[] inventory, byte offsetUnits) {
        int start = (offsetUnits & 0xFF) * 8;
        if (start == 0 || start + 2 > inventory.length || (inventory[start] & 0x0F) != 0x01) {
            return null;
        }
        int length = (inventory[start + 1] & 0xFF) * 8;
        if (length == 0 || start + length > inventory.length || !isChecksumValid(inventory, start, length)) {
            return null;
        }
        return Arrays.copyOfRange(inventory, start, start + length);
    }

    /**
     * The bytes, checksum included, must sum to zero modulo 256.
     */
    private static boolean isChecksumValid(byte[] data, int start, int length) {
        int sum = 0;
        for (int i = start; i < start + length; i++) {
            sum += data[i] & 0xFF;
        }
        return (sum & 0xFF) == 0;
    }

    /**
     * The type/length fields of an area from index start up to the end-of-fields marker (C1h) or
     * the checksum byte. A field of length 0 gives "".
     */
    static List<String> readFields(byte[] area, int start) {
        List<String> fields = new ArrayList<>();
        int pos = start;
        while (pos < area.length - 1 && (area[pos] & 0xFF) != 0xC1) {
            int typeLength = area[pos] & 0xFF;
            int length = typeLength & 0x3F;
            if (pos + 1 + length > area.length - 1) {
                break;
            }
            fields.add(decodeField(typeLength >> 6, Arrays.copyOfRange(area, pos + 1, pos + 1 + length)));
            pos += 1 + length;
        }
        return fields;
    }

    /**
     * Type 0: binary, given as hex; 1: BCD plus; 2: 6-bit ASCII packed; 3: 8-bit ASCII + Latin-1.
     */
    private static String decodeField(int type, byte[] bytes) {
        StringBuilder text = new StringBuilder();
        switch (type) {
            case 0:
                return GbtCommonConverters.bytesToHex(bytes);
            case 1:
                for (byte b : bytes) {
                    text.append(BCD_PLUS.charAt((b >> 4) & 0x0F)).append(BCD_PLUS.charAt(b & 0x0F));
                }
                break;
            case 2:
                // Six bits per character, least significant bits first: 3 bytes hold 4 characters.
                for (int bit = 0; bit + 6 <= bytes.length * 8; bit += 6) {
                    int value = 0;
                    for (int i = 0; i < 6; i++) {
                        value |= ((bytes[(bit + i) / 8] >> ((bit + i) % 8)) & 1) << i;
                    }
                    text.append((char) (value + 0x20));
                }
                break;
            default:
                text.append(new String(bytes, StandardCharsets.ISO_8859_1));
                break;
        }
        return text.toString().trim();
    }

    /**
     * The field at index, or null when the area has fewer fields.
     */
    static String field(List<String> fields, int index) {
        return index < fields.size() ? fields.get(index) : null;
    }

    /**
     * The fields from index on (the custom fields), possibly none.
     */
    static List<String> customFields(List<String> fields, int index) {
        return index < fields.size() ? new ArrayList<>(fields.subList(index, fields.size())) : new ArrayList<>();
    }
}
