package com.zalberex.common;

import com.google.common.net.InetAddresses;
import com.zalberex.db.variable.NodeType;

import java.util.Random;

/**
 * Address and MAC helpers. A fake MAC stands for a node whose real MAC could not be read: it starts
 * with 00:00:00, its fourth byte tells a BMC (01) from a VM (02), and the last two are random.
 */
public class IPUtility {

	private static final String DEFAULT_MAC = "00:00:00:00:00:00";
	private static final Random random = new Random();

	public static boolean isValidateIP(String ip) {
		return isIPv4(ip) || isIPv6(ip);
	}

	/** Dotted decimal only: four parts of 0..255. */
	public static boolean isIPv4(String ip) {
		return ip != null && ip.matches("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
	}

	/** An IPv6 literal, a "%zone" allowed. */
	public static boolean isIPv6(String ip) {
		return ip != null && ip.contains(":") && InetAddresses.isInetAddress(ip);
	}

	/** "aabbccddeeff" gives "aa:bb:cc:dd:ee:ff"; anything but 12 hex digits gives 00:00:00:00:00:00. */
	public static String addMACAddressDelimiter(String mac, char delimiter) {
		String hex = mac == null ? "" : mac.replaceAll("[^0-9A-Fa-f]", "");
		if (hex.length() != 12) {
			return DEFAULT_MAC.replace(':', delimiter);
		}
		return String.join(String.valueOf(delimiter), hex.split("(?<=\\G..)"));
	}

	/** False for null, an empty text and an all-zero MAC, whatever the delimiter. */
	public static boolean checkMACAddressNotDefaultValue(String mac) {
		return mac != null && !mac.replaceAll("[^0-9A-Fa-f]", "").matches("0*");
	}

	/** True unless the MAC is a real one: fake, default and missing MACs all start with 00:00:00. */
	public static boolean checkMACAddressIsFake(String mac) {
		return mac == null || mac.startsWith("00:00:00");
	}

	public static String getFakeMACAddress(NodeType nodeType) {
		return String.format("00:00:00:%02x:%02x:%02x", nodeType == NodeType.VM ? 2 : 1, random.nextInt(256), random.nextInt(256));
	}

	/** An address as a file-name part: every character but letters, digits, '.' and '-' becomes '_'. */
	public static String convertIPv6FileName(String ip) {
		return ip.replaceAll("[^0-9A-Za-z.-]", "_");
	}
}
