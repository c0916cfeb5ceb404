package Gbt.utility.bmclanconfig;

import Gbt.core.ipmi.GbtIPMIOptions;
import Gbt.core.ipmi.GbtIpmiCommandResponseData;
import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.utility.bmcinfo.BMCInfoJSONData;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Get (0C/02) and Set (0C/01) LAN Configuration Parameters, one constant per parameter and
 * direction, on the builder's channel. A get request is [channel, parameter, set selector, 00]
 * and its reply [revision, data...]; a set request is [channel, parameter, data...] with no reply
 * data. Every get option gives a BMCLanConfigData with only its own properties set, every set
 * option a non-error NullJSONData.
 */
public enum BMCLanConfigIPMIOptions implements GbtIPMIOptions<BMCLanConfigCommand.Builder> {

	// Param 4 IP address source; reply data [source: 1 static, 2 DHCP, 3 BIOS, 4 other].
	GET_IP_ADDRESS_SOURCE(0, "Get IP address source", (byte) 0x02, 4, 2),
	// Param 3 IP address; reply data [4 bytes].
	GET_IP_ADDRESS(1, "Get IP address", (byte) 0x02, 3, 5),
	// Param 6 subnet mask; reply data [4 bytes].
	GET_SUBNET_MASK(2, "Get subnet mask", (byte) 0x02, 6, 5),
	// Param 12 default gateway address; reply data [4 bytes].
	GET_DEFAULT_GATEWAY(3, "Get default gateway", (byte) 0x02, 12, 5),
	// Param 5 MAC address; reply data [6 bytes]; the IPv6 link-local address is its EUI-64 form.
	GET_MAC_ADDRESS(4, "Get MAC address", (byte) 0x02, 5, 7),
	// Param 51 IPv6/IPv4 addressing enables; reply data [0 IPv4 only, 1 IPv6 only, 2 both].
	GET_IPV6_ENABLE(5, "Get IPv6 enable", (byte) 0x02, 51, 2),
	// Param 59 IPv6 dynamic address, set 0; reply data [set, source, address(16), prefix, status].
	GET_IPV6_DYNAMIC_ADDRESS(6, "Get IPv6 dynamic address", (byte) 0x02, 59, 19),
	// Param 56 IPv6 static address, set 0; reply data [set, bit 7 enabled, address(16), prefix, status].
	GET_IPV6_STATIC_ADDRESS(7, "Get IPv6 static address", (byte) 0x02, 56, 19),
	// Param 65 IPv6 static router 1 address; reply data [address(16)].
	GET_IPV6_ROUTER_ADDRESS(8, "Get IPv6 router address", (byte) 0x02, 65, 17),
	// Param 4: [source code].
	SET_IP_ADDRESS_SOURCE(9, "Set IP address source", (byte) 0x01, 4, 0),
	// Param 3: [4 bytes].
	SET_IP_ADDRESS(10, "Set IP address", (byte) 0x01, 3, 0),
	// Param 6: [4 bytes].
	SET_SUBNET_MASK(11, "Set subnet mask", (byte) 0x01, 6, 0),
	// Param 12: [4 bytes].
	SET_DEFAULT_GATEWAY(12, "Set default gateway", (byte) 0x01, 12, 0),
	// Param 51: [02 IPv4 and IPv6 | 00 IPv4 only].
	SET_IPV6_ENABLE(13, "Set IPv6 enable", (byte) 0x01, 51, 0),
	// Param 56, set 0: [00, 80 static enabled | 00 disabled (DHCP), address(16), prefix (default 64)].
	SET_IPV6_STATIC_ADDRESS(14, "Set IPv6 static address", (byte) 0x01, 56, 0),
	// Param 64 router address configuration control: [01 static router | 02 dynamic router].
	SET_IPV6_ROUTER_CONTROL(15, "Set IPv6 router control", (byte) 0x01, 64, 0),
	// Param 65: [address(16)].
	SET_IPV6_ROUTER_ADDRESS(16, "Set IPv6 router address", (byte) 0x01, 65, 0);

	private final int optionCode;
	private final String item;
	private final byte cmd;
	private final byte parameter;
	/** Shortest valid get reply, revision byte included. */
	private final int replyLength;

	private BMCLanConfigIPMIOptions(int optionCode, String item, byte cmd, int parameter, int replyLength) {
		this.optionCode = optionCode;
		this.item = item;
		this.cmd = cmd;
		this.parameter = (byte) parameter;
		this.replyLength = replyLength;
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
		return 0x0C;
	}

	@Override
	public byte getCommandCode() {
		return cmd;
	}

	/**
	 * Reading sends every get option. Writing sends one set option per non-null property of data:
	 * the IPv6 static address when its source or address is given, the router control when the
	 * IPv6 source is given. The parameters are the standard ones on every platform.
	 */
	public static List<BMCLanConfigIPMIOptions> getFullOptions(boolean getConfig, BMCInfoJSONData info, BMCLanConfigData data) {
		List<BMCLanConfigIPMIOptions> options = new ArrayList<>();
		if (getConfig) {
			for (BMCLanConfigIPMIOptions option : values()) {
				if (option.cmd == 0x02) {
					options.add(option);
				}
			}
			return options;
		}
		if (data == null) {
			return options;
		}
		if (data.getIpAddressSource() != null) {
			options.add(SET_IP_ADDRESS_SOURCE);
		}
		if (data.getIpAddress() != null) {
			options.add(SET_IP_ADDRESS);
		}
		if (data.getSubnetMask() != null) {
			options.add(SET_SUBNET_MASK);
		}
		if (data.getDefaultGatewayIPAddress() != null) {
			options.add(SET_DEFAULT_GATEWAY);
		}
		if (data.getIpv6Enable() != null) {
			options.add(SET_IPV6_ENABLE);
		}
		if (data.getIpv6AddressSource() != null || data.getIpv6Address() != null) {
			options.add(SET_IPV6_STATIC_ADDRESS);
		}
		if (data.getIpv6RouterAddress() != null) {
			options.add(SET_IPV6_ROUTER_ADDRESS);
		}
		if (data.getIpv6AddressSource() != null) {
			options.add(SET_IPV6_ROUTER_CONTROL);
		}
		return options;
	}

	/**
	 * A null builder means channel 1 and, for the set options, no data (null request). An address
	 * that is not a literal throws IllegalArgumentException.
	 */
	@Override
	public byte[] rebuildRequestData(BMCLanConfigCommand.Builder commandArgs) {
		byte channel = commandArgs == null ? 0x01 : commandArgs.getChannel();
		if (cmd == 0x02) {
			return new byte[] {channel, parameter, 0x00, 0x00};
		}
		BMCLanConfigData data = commandArgs == null ? null : commandArgs.getBmcLanConfigData();
		if (data == null) {
			return null;
		}
		boolean ipv6Static = data.getIpv6AddressSource() != BMCLanConfigIPSource.DHCPAddress;
		switch (this) {
			case SET_IP_ADDRESS_SOURCE:
				return request(channel, new byte[] {data.getIpAddressSource().getCode()});
			case SET_IP_ADDRESS:
				return request(channel, addressBytes(data.getIpAddress(), 4));
			case SET_SUBNET_MASK:
				return request(channel, addressBytes(data.getSubnetMask(), 4));
			case SET_DEFAULT_GATEWAY:
				return request(channel, addressBytes(data.getDefaultGatewayIPAddress(), 4));
			case SET_IPV6_ENABLE:
				return request(channel, new byte[] {data.getIpv6Enable() ? (byte) 0x02 : (byte) 0x00});
			case SET_IPV6_STATIC_ADDRESS:
				String text = data.getIpv6Address() == null ? "::" : data.getIpv6Address();
				int prefix = 64;
				if (text.contains("/")) {
					prefix = Integer.parseInt(text.substring(text.indexOf('/') + 1).trim());
					text = text.substring(0, text.indexOf('/'));
				}
				byte[] entry = new byte[19];
				entry[1] = ipv6Static ? (byte) 0x80 : 0x00;
				System.arraycopy(addressBytes(text, 16), 0, entry, 2, 16);
				entry[18] = (byte) prefix;
				return request(channel, entry);
			case SET_IPV6_ROUTER_CONTROL:
				return request(channel, new byte[] {ipv6Static ? (byte) 0x01 : (byte) 0x02});
			case SET_IPV6_ROUTER_ADDRESS:
				return request(channel, addressBytes(data.getIpv6RouterAddress(), 16));
			default:
				return null;
		}
	}

	@Override
	public AbstractJSONPOJO parserResponseData(GbtIpmiCommandResponseData gbtResponseData) {
		if (cmd == 0x01) {
			return new NullJSONData().setMessages(item + " success.").setError(false);
		}
		byte[] response = gbtResponseData.getAllResponseData();
		if (response == null || response.length < replyLength) {
			return new NullJSONData().setMessages(item + " reply is too short.").setError(true);
		}
		BMCLanConfigData data = new BMCLanConfigData();
		switch (this) {
			case GET_IP_ADDRESS_SOURCE:
				data.setIpAddressSource(BMCLanConfigIPSource.parse(response[1]));
				break;
			case GET_IP_ADDRESS:
				data.setIpAddress(ipv4ToString(response));
				break;
			case GET_SUBNET_MASK:
				data.setSubnetMask(ipv4ToString(response));
				break;
			case GET_DEFAULT_GATEWAY:
				data.setDefaultGatewayIPAddress(ipv4ToString(response));
				break;
			case GET_MAC_ADDRESS:
				StringBuilder mac = new StringBuilder();
				byte[] linkLocal = new byte[16];
				linkLocal[0] = (byte) 0xFE;
				linkLocal[1] = (byte) 0x80;
				for (int i = 0; i < 6; i++) {
					mac.append(i == 0 ? "" : ":").append(String.format("%02x", response[1 + i] & 0xFF));
					// EUI-64: the MAC split by FF FE, with the universal/local bit flipped.
					linkLocal[i < 3 ? 8 + i : 10 + i] = response[1 + i];
				}
				linkLocal[8] ^= 0x02;
				linkLocal[11] = (byte) 0xFF;
				linkLocal[12] = (byte) 0xFE;
				data.setMacAddress(mac.toString());
				data.setIpv6LinkLocalAddress(ipv6ToString(linkLocal, 0));
				break;
			case GET_IPV6_ENABLE:
				data.setIpv6Enable(response[1] != 0x00);
				break;
			case GET_IPV6_DYNAMIC_ADDRESS:
				String dynamic = ipv6ToString(response, 3);
				if (!dynamic.equals("::")) {
					data.setIpv6Address(dynamic);
				}
				break;
			case GET_IPV6_STATIC_ADDRESS:
				if ((response[2] & 0x80) != 0) {
					data.setIpv6AddressSource(BMCLanConfigIPSource.StaticAddress);
					data.setIpv6Address(ipv6ToString(response, 3));
				} else {
					data.setIpv6AddressSource(BMCLanConfigIPSource.DHCPAddress);
				}
				break;
			case GET_IPV6_ROUTER_ADDRESS:
				String router = ipv6ToString(response, 1);
				if (!router.equals("::")) {
					data.setIpv6RouterAddress(router);
				}
				break;
			default:
				break;
		}
		return data;
	}

	private byte[] request(byte channel, byte[] value) {
		byte[] request = new byte[2 + value.length];
		request[0] = channel;
		request[1] = parameter;
		System.arraycopy(value, 0, request, 2, value.length);
		return request;
	}

	/**
	 * An IPv4 (length 4) or IPv6 (length 16) literal as bytes, network order.
	 */
	private static byte[] addressBytes(String text, int length) {
		String literal = text.trim();
		boolean valid = length == 4 ? literal.matches("\\d{1,3}(\\.\\d{1,3}){3}") : literal.contains(":");
		try {
			byte[] address = valid ? InetAddress.getByName(literal).getAddress() : null;
			if (address != null && address.length == length) {
				return address;
			}
		} catch (UnknownHostException uhe) {
			// reported below
		}
		throw new IllegalArgumentException("Invalid IP address: " + text);
	}

	private static String ipv4ToString(byte[] response) {
		return (response[1] & 0xFF) + "." + (response[2] & 0xFF) + "." + (response[3] & 0xFF) + "." + (response[4] & 0xFF);
	}

	/**
	 * The 16 bytes from offset in compressed text form: the longest run of two or more zero
	 * groups becomes "::", so all zeros give "::".
	 */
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
