package Gbt.utility.Trap;

import Gbt.core.ipmi.GbtIPMIOptions;
import Gbt.core.ipmi.GbtIpmiCommandResponseData;
import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.core.jsonapi.NullJSONData;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;

/**
 * Reads or writes one trap destination through LAN configuration parameter 19 (destination
 * addresses) on LAN channel 1. Address format 0h is an IPv4 address followed by a MAC address,
 * 1h an IPv6 address.
 */
public enum TrapIPMIOptions implements GbtIPMIOptions<TrapCommand.Builder> {

	// Get LAN Config Params 0C/02 [01 13 dest 00]; reply [rev dest format ...address] (see parserResponseData).
	GET(0, "Get trap destination", (byte) 0x02),
	// Set LAN Config Params 0C/01 [01 13 dest 00 00 ip(4) mac(6)=0] for IPv4, [01 13 dest 10 ip(16)] for IPv6; no reply data.
	SET(1, "Set trap destination", (byte) 0x01);

	private static final byte LAN_CHANNEL = 0x01;
	private static final byte DESTINATION_ADDRESSES = 19;

	private final int optionCode;
	private final String item;
	private final byte cmd;

	private TrapIPMIOptions(int optionCode, String item, byte cmd) {
		this.optionCode = optionCode;
		this.item = item;
		this.cmd = cmd;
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
	 * GET asks for destination getDestinationID(); SET writes getTrapData(), whose address must
	 * be an IPv4 or IPv6 literal. Both need the builder.
	 */
	@Override
	public byte[] rebuildRequestData(TrapCommand.Builder commandArgs) {
		if (this == GET) {
			return new byte[] {LAN_CHANNEL, DESTINATION_ADDRESSES, (byte) commandArgs.getDestinationID(), 0x00};
		}
		TrapData data = commandArgs.getTrapData();
		byte[] address;
		try {
			address = InetAddress.getByName(data.getDestination_ip()).getAddress();
		} catch (UnknownHostException uhe) {
			throw new IllegalArgumentException("Invalid trap destination address: " + data.getDestination_ip(), uhe);
		}
		byte[] request;
		if (address.length == 16) {
			request = new byte[4 + 16];
			request[3] = 0x10;
			System.arraycopy(address, 0, request, 4, 16);
		} else {
			// Format 0h, gateway selector 0 (default gateway), MAC left zero.
			request = new byte[5 + 4 + 6];
			System.arraycopy(address, 0, request, 5, 4);
		}
		request[0] = LAN_CHANNEL;
		request[1] = DESTINATION_ADDRESSES;
		request[2] = (byte) data.getDestination_id();
		return request;
	}

	/**
	 * GET reply: [0] revision, [1] destination (low 4 bits), [2] format (high 4 bits), then for
	 * format 0h [3] gateway selector, [4..7] IPv4, [8..13] MAC; for format 1h [3..18] IPv6.
	 */
	@Override
	public AbstractJSONPOJO parserResponseData(GbtIpmiCommandResponseData gbtResponseData) {
		if (this == SET) {
			return new NullJSONData().setMessages(item + " success.").setError(false);
		}
		byte[] response = gbtResponseData.getAllResponseData();
		if (response == null || response.length < 8) {
			return new NullJSONData().setMessages(item + " reply is too short.").setError(true);
		}
		TrapData data = new TrapData();
		data.setDestination_id(response[1] & 0x0F);
		if (((response[2] & 0xF0) >> 4) == 1) {
			if (response.length < 19) {
				return new NullJSONData().setMessages(item + " reply is too short.").setError(true);
			}
			data.setIp_type(TrapIpType.IPv6);
			data.setDestination_ip(ipv6ToString(Arrays.copyOfRange(response, 3, 19)));
		} else {
			data.setIp_type(TrapIpType.IPv4);
			data.setDestination_ip((response[4] & 0xFF) + "." + (response[5] & 0xFF) + "." + (response[6] & 0xFF) + "." + (response[7] & 0xFF));
		}
		return data;
	}

	/**
	 * Compressed text form: the longest run of two or more zero groups becomes "::", so all zeros
	 * give "::".
	 */
	private static String ipv6ToString(byte[] address) {
		int[] groups = new int[8];
		for (int i = 0; i < 8; i++) {
			groups[i] = ((address[2 * i] & 0xFF) << 8) | (address[2 * i + 1] & 0xFF);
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
