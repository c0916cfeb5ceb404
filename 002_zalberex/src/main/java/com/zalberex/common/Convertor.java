package com.zalberex.common;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Number and text conversions. Addresses are IPv4 or IPv6 literals (a "/prefix" or "%zone" is
 * dropped); a value that is no address literal throws IllegalArgumentException.
 */
public class Convertor {

	private static final BigInteger IPV4_MAX = BigInteger.valueOf(0xFFFFFFFFL);

	/** "10.0.0.1" gives 167772161; an IPv6 address gives its 128-bit value. */
	public static BigInteger IpToBigInteger(String ip) {
		String literal = ip.trim().split("[/%]")[0];
		if (!IPUtility.isIPv4(literal) && !IPUtility.isIPv6(literal)) {
			throw new IllegalArgumentException("Not an IP address: " + ip);
		}
		try {
			// A literal is parsed without any name lookup.
			return new BigInteger(1, InetAddress.getByName(literal).getAddress());
		} catch (UnknownHostException e) {
			throw new IllegalArgumentException("Not an IP address: " + ip, e);
		}
	}

	/** Values up to 2^32-1 give a dotted IPv4 address, larger ones an IPv6 address. */
	public static String BigIntegerToIp(BigInteger value) {
		byte[] raw = value.toByteArray();
		byte[] address = new byte[value.compareTo(IPV4_MAX) <= 0 ? 4 : 16];
		int length = Math.min(raw.length, address.length);
		System.arraycopy(raw, raw.length - length, address, address.length - length, length);
		try {
			return InetAddress.getByAddress(address).getHostAddress();
		} catch (UnknownHostException e) {
			throw new IllegalArgumentException("Not an IP address value: " + value, e);
		}
	}

	/** {0x01, 0xAB} gives "0x01 0xAB", the form GetSelStatus.StringToByteArray reads back. */
	public static String ByteArrayToFormattedHexString(byte[] data) {
		StringBuilder text = new StringBuilder();
		for (byte b : data) {
			text.append(text.length() == 0 ? "" : " ").append(String.format("0x%02X", b));
		}
		return text.toString();
	}

	/** Each byte as an unsigned value 0..255. */
	public static int[] ByteArrayToIntArray(byte[] data) {
		int[] values = new int[data.length];
		for (int i = 0; i < data.length; i++) {
			values[i] = data[i] & 0xFF;
		}
		return values;
	}
}
