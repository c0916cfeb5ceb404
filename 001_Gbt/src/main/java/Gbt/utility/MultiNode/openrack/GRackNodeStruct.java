package Gbt.utility.MultiNode.openrack;

import java.nio.charset.StandardCharsets;

/**
 * One record of the rack node file (see {@link GRackParser} for the layout): a node or chassis
 * board with its slot, addresses and firmware versions. MACs read "aa:bb:cc:dd:ee:ff"; an unset
 * IPv6 address reads "::".
 */
public class GRackNodeStruct {

	/** Record size in bytes. */
	public static final int SIZE = 86;

	private final short id;
	private final int type;
	private final int slotArrayIndex;
	private final String ipaddr;
	private final String ipv6addr;
	private final String macaddr;
	private final String[] lanMacaddr = new String[4];
	private final String fwversString;
	private final String biosversString;

	/**
	 * Decodes the SIZE bytes of record from offset.
	 */
	GRackNodeStruct(byte[] record, int offset) {
		id = (short) (record[offset] & 0xFF);
		type = record[offset + 1] & 0xFF;
		slotArrayIndex = record[offset + 2] & 0xFF;
		ipaddr = (record[offset + 4] & 0xFF) + "." + (record[offset + 5] & 0xFF) + "." + (record[offset + 6] & 0xFF) + "." + (record[offset + 7] & 0xFF);
		ipv6addr = ipv6ToString(record, offset + 8);
		macaddr = macToString(record, offset + 24);
		for (int i = 0; i < lanMacaddr.length; i++) {
			lanMacaddr[i] = macToString(record, offset + 30 + 6 * i);
		}
		fwversString = asciiToString(record, offset + 54, 16);
		biosversString = asciiToString(record, offset + 70, 16);
	}

	public short getId() {
		return id;
	}

	/** 3 is a chassis board; anything else a node. */
	public int getType() {
		return type;
	}

	public int getSlotArrayIndex() {
		return slotArrayIndex;
	}

	public String getIpaddr() {
		return ipaddr;
	}

	public String getIpv6addr() {
		return ipv6addr;
	}

	public String getMacaddr() {
		return macaddr;
	}

	public String getLan1macaddr() {
		return lanMacaddr[0];
	}

	public String getLan2macaddr() {
		return lanMacaddr[1];
	}

	public String getLan3macaddr() {
		return lanMacaddr[2];
	}

	public String getLan4macaddr() {
		return lanMacaddr[3];
	}

	public String getFwversString() {
		return fwversString;
	}

	public String getBiosversString() {
		return biosversString;
	}

	private static String macToString(byte[] bytes, int offset) {
		StringBuilder mac = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			mac.append(i == 0 ? "" : ":").append(String.format("%02x", bytes[offset + i] & 0xFF));
		}
		return mac.toString();
	}

	/** Text up to the first NUL, trimmed. */
	private static String asciiToString(byte[] bytes, int offset, int length) {
		int end = offset;
		while (end < offset + length && bytes[end] != 0) {
			end++;
		}
		return new String(bytes, offset, end - offset, StandardCharsets.US_ASCII).trim();
	}

	/** Compressed form: the longest run of two or more zero groups becomes "::". */
	private static String ipv6ToString(byte[] bytes, int offset) {
		int[] groups = new int[8];
		for (int i = 0; i < 8; i++) {
			groups[i] = ((bytes[offset + 2 * i] & 0xFF) << 8) | (bytes[offset + 2 * i + 1] & 0xFF);
		}
		int bestStart = -1, bestLength = 1;
		for (int i = 0; i < 8; i++) {
			int j = i;
			while (j < 8 && groups[j] == 0) {
				j++;
			}
			if (j - i > bestLength) {
				bestStart = i;
				bestLength = j - i;
			}
		}
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			if (i == bestStart) {
				text.append("::");
				i += bestLength - 1;
			} else {
				if (text.length() > 0 && text.charAt(text.length() - 1) != ':') {
					text.append(':');
				}
				text.append(Integer.toHexString(groups[i]));
			}
		}
		return text.toString();
	}
}
