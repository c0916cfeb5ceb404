package Gbt.utility.Common;

import java.io.File;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Byte, hex, number, address and date conversions shared by the commands. Hex text is upper case,
 * two digits per byte.
 */
public final class GbtCommonConverters {

    private GbtCommonConverters() {
    }

    public static final String bytesToHex(byte data) {
        return String.format("%02X", data & 0xFF);
    }

    /**
     * No separator: {0x0A, 0x3C} gives "0A3C".
     */
    public static final String bytesToHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(bytesToHex(b));
        }
        return sb.toString();
    }

    /**
     * One space after each byte: {0x0A, 0x3C} gives "0A 3C ".
     */
    public static final String bytesToHexWithSpace(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(bytesToHex(b)).append(' ');
        }
        return sb.toString();
    }

    /**
     * Last byte first: {0x01, 0x04} gives "0401".
     */
    public static final String bytesToHexReverse(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (int i = data.length - 1; i >= 0; i--) {
            sb.append(bytesToHex(data[i]));
        }
        return sb.toString();
    }

    /**
     * The unsigned value of little-endian bytes (least significant byte first).
     */
    public static final BigInteger bytesToDecReverse(byte[] data) {
        BigInteger value = BigInteger.ZERO;
        for (int i = data.length - 1; i >= 0; i--) {
            value = value.shiftLeft(8).or(BigInteger.valueOf(data[i] & 0xFF));
        }
        return value;
    }

    public static final byte intToByte(int value) {
        return (byte) value;
    }

    /**
     * Big-endian: 0x01020304 gives {01, 02, 03, 04}.
     */
    public static final byte[] intToByteArray(int value) {
        return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
    }

    /**
     * The inverse of intToByteArray: big-endian, most significant byte first. Arrays shorter than
     * four bytes are read the same way; longer ones keep only the low 32 bits.
     */
    public static final int ByteArraytoInt(byte[] data) {
        int value = 0;
        for (byte b : data) {
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    /**
     * A hex byte with or without "0x", e.g. "0x1f", "1F" or "6". Throws NumberFormatException on
     * anything else.
     */
    public static final byte stringToByte(String hex) {
        String digits = hex.trim();
        if (digits.startsWith("0x") || digits.startsWith("0X")) {
            digits = digits.substring(2);
        }
        int value = Integer.parseInt(digits, 16);
        if (value < 0 || value > 0xFF) {
            throw new NumberFormatException("Not a byte: " + hex);
        }
        return (byte) value;
    }

    /**
     * One byte per token (see stringToByte). Tokens are trimmed, and blank tokens are skipped.
     */
    public static final byte[] stringArray2ByteArray(String[] tokens) {
        byte[] buffer = new byte[tokens.length];
        int count = 0;
        for (String token : tokens) {
            if (!token.trim().isEmpty()) {
                buffer[count++] = stringToByte(token);
            }
        }
        byte[] result = new byte[count];
        System.arraycopy(buffer, 0, result, 0, count);
        return result;
    }

    /**
     * Dotted IPv4 text to four bytes, e.g. "192.168.1.10" gives {C0, A8, 01, 0A}. Throws
     * IllegalArgumentException when the text is not four numbers 0-255.
     */
    public static final byte[] ipv4ToBytes(String ipv4) {
        String[] parts = ipv4.trim().split("\\.");
        if (parts.length != 4) {
            throw new IllegalArgumentException("Not an IPv4 address: " + ipv4);
        }
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            int value = Integer.parseInt(parts[i]);
            if (value < 0 || value > 0xFF) {
                throw new IllegalArgumentException("Not an IPv4 address: " + ipv4);
            }
            bytes[i] = (byte) value;
        }
        return bytes;
    }

    /**
     * The IPv4 address as an unsigned number, e.g. "192.168.1.10" gives 0xC0A8010A.
     */
    public static final BigInteger ipToBigInteger(String ipv4) {
        return new BigInteger(1, ipv4ToBytes(ipv4));
    }

    /**
     * A release-note date with slashes: "yyyy/MM/dd" when the first part has four digits, else
     * "MM/dd/yyyy". Null when the text is not such a date.
     */
    public static final Date stringToJavaDate(String date) {
        if (date == null) {
            return null;
        }
        String text = date.trim();
        SimpleDateFormat format = new SimpleDateFormat(text.indexOf('/') == 4 ? "yyyy/MM/dd" : "MM/dd/yyyy");
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException pe) {
            return null;
        }
    }

    public static final File stringToJavaIoFile(String path) {
        return new File(path);
    }

    /**
     * Rack slot labels from the node ID. The racks' own slot names are not known, so every rack
     * version labels a slot with its decimal node ID.
     */
    public static final String OR20IDtoPosition(int id) {
        return String.valueOf(id);
    }

    public static final String OR25IDtoPosition(int id) {
        return String.valueOf(id);
    }

    public static final String OCPIDtoPosition(int id) {
        return String.valueOf(id);
    }
}
