package Gbt.utility.maclist;

import Gbt.core.ipmi.GbtIPMIOptions;
import Gbt.core.ipmi.GbtIpmiCommandResponseData;
import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.utility.Common.CommonFunction;

import java.util.Arrays;

/**
 * Reads the data LAN MAC addresses. Both forms answer four header bytes followed by five 6-byte
 * MACs (BMC, then LAN1 to LAN4), so one parser serves both.
 */
public enum GetLANMacIPMIOption implements GbtIPMIOptions<GetMACListCommand.Builder> {

	// NetFn 38 / cmd 30, request [02]; reply [4 header bytes, BMC MAC, LAN1..LAN4 MACs].
	AST2400Series(0, "Get LAN MAC (AST2400)", (byte) 0x38, (byte) 0x30),
	// OEM NetFn 2E / cmd 11, request [0A 3C 00 50 group]; reply [0A 3C 00 group, BMC MAC, LAN1..LAN4 MACs].
	AST2500Series(1, "Get LAN MAC (AST2500)", (byte) 0x2E, (byte) 0x11);

	private static final byte[] IANA = {(byte) 0x0A, (byte) 0x3C, (byte) 0x00};
	private static final byte SUB_LAN_MAC = 0x50;
	private static final int MAC_OFFSET = 4;
	private static final int MAC_LENGTH = 6;

	private final int optionCode;
	private final String item;
	private final byte netFn;
	private final byte cmd;

	private GetLANMacIPMIOption(int optionCode, String item, byte netFn, byte cmd) {
		this.optionCode = optionCode;
		this.item = item;
		this.netFn = netFn;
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
		return netFn;
	}

	@Override
	public byte getCommandCode() {
		return cmd;
	}

	/**
	 * A null builder asks for group 0.
	 */
	@Override
	public byte[] rebuildRequestData(GetMACListCommand.Builder commandArgs) {
		switch (this) {
			case AST2400Series:
				return new byte[] {0x02};
			default:
				byte group = (byte) (commandArgs == null ? 0 : commandArgs.groupID);
				return new byte[] {IANA[0], IANA[1], IANA[2], SUB_LAN_MAC, group};
		}
	}

	@Override
	public AbstractJSONPOJO parserResponseData(GbtIpmiCommandResponseData gbtResponseData) {
		byte[] response = gbtResponseData.getAllResponseData();
		if (response == null || response.length < MAC_OFFSET + 5 * MAC_LENGTH) {
			return new NullJSONData().setMessages(item + " reply is too short.").setError(true);
		}
		if (this == AST2500Series && !Arrays.equals(Arrays.copyOf(response, IANA.length), IANA)) {
			return new NullJSONData().setMessages(item + " reply has a wrong manufacturer ID.").setError(true);
		}
		LANMacData lanMacData = new LANMacData();
		// LAN n follows the BMC MAC, so it starts at MAC_OFFSET + 6 * n.
		for (int id = 1; id <= 4; id++) {
			int start = MAC_OFFSET + id * MAC_LENGTH;
			lanMacData.setLANMacByID(CommonFunction.byteMACtoString(Arrays.copyOfRange(response, start, start + MAC_LENGTH)), id);
		}
		return lanMacData;
	}
}
