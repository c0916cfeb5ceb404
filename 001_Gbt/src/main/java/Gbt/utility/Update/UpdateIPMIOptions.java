package Gbt.utility.Update;

import Gbt.core.ipmi.GbtIPMIOptions;
import Gbt.core.ipmi.GbtIpmiCommandResponseData;
import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.utility.Common.GbtCommonConverters;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * OEM firmware update over TFTP (NetFn 2E, requests start with the IANA number 0A 3C 00 and a
 * sub-function B0-B5; replies echo the IANA number). The BMC is the TFTP client: the transfer
 * phase names the server and the file, and the BMC pulls it. The type byte is
 * {@link UpdateType#getTypeCode()}.
 * <pre>
 *   SetTFTPPort        2E/20 [0A 3C 00 B0 portLS portMS]
 *   &lt;T&gt;Transfer      2E/20 [0A 3C 00 B1 type ip(4) n name(n ASCII)]
 *   &lt;T&gt;Process       2E/20 [0A 3C 00 B2 type]
 *   &lt;T&gt;Status        2E/21 [0A 3C 00 B3 type]
 *   GetUpdateStatus    2E/21 [0A 3C 00 B4]
 *   Preserve/ClearBMCConfig (ends the update) 2E/20 [0A 3C 00 B5 01|00]
 * </pre>
 * Every reply is [0A 3C 00 flags message(ASCII)], flags bit 0 started, bit 1 done, bit 2 failed,
 * and gives an {@link UpdateStatusJSONData}.
 */
public enum UpdateIPMIOptions implements GbtIPMIOptions<MainUpdateCommand.Builder> {

	SetTFTPPort(0, "Set TFTP port", 0x20, 0xB0, null),
	GetUpdateStatus(1, "Get update status", 0x21, 0xB4, null),
	PreserveBMCConfig(2, "End update, preserve BMC configuration", 0x20, 0xB5, null),
	ClearBMCConfig(3, "End update, clear BMC configuration", 0x20, 0xB5, null),
	BMCUpdatePhaseTransfer(4, "BMC image transfer", 0x20, 0xB1, UpdateType.BMC),
	BMCUpdatePhaseProcess(5, "BMC update process", 0x20, 0xB2, UpdateType.BMC),
	BMCUpdatePhaseStatus(6, "BMC update status", 0x21, 0xB3, UpdateType.BMC),
	BIOSUpdatePhaseTransfer(7, "BIOS image transfer", 0x20, 0xB1, UpdateType.BIOS),
	BIOSUpdatePhaseProcess(8, "BIOS update process", 0x20, 0xB2, UpdateType.BIOS),
	BIOSUpdatePhaseStatus(9, "BIOS update status", 0x21, 0xB3, UpdateType.BIOS),
	CPLDBPBUpdatePhaseTransfer(10, "BPB CPLD image transfer", 0x20, 0xB1, UpdateType.CPLDBPB),
	CPLDBPBUpdatePhaseProcess(11, "BPB CPLD update process", 0x20, 0xB2, UpdateType.CPLDBPB),
	CPLDBPBUpdatePhaseStatus(12, "BPB CPLD update status", 0x21, 0xB3, UpdateType.CPLDBPB),
	CPLDMBUpdatePhaseTransfer(13, "MB CPLD image transfer", 0x20, 0xB1, UpdateType.CPLDMB),
	CPLDMBUpdatePhaseProcess(14, "MB CPLD update process", 0x20, 0xB2, UpdateType.CPLDMB),
	CPLDMBUpdatePhaseStatus(15, "MB CPLD update status", 0x21, 0xB3, UpdateType.CPLDMB),
	PSUUpdatePhaseTransfer(16, "PSU image transfer", 0x20, 0xB1, UpdateType.PSU),
	PSUUpdatePhaseProcess(17, "PSU update process", 0x20, 0xB2, UpdateType.PSU),
	PSUUpdatePhaseStatus(18, "PSU update status", 0x21, 0xB3, UpdateType.PSU),
	SKUUpdatePhaseTransfer(19, "SKU image transfer", 0x20, 0xB1, UpdateType.SKU),
	SKUUpdatePhaseProcess(20, "SKU update process", 0x20, 0xB2, UpdateType.SKU),
	SKUUpdatePhaseStatus(21, "SKU update status", 0x21, 0xB3, UpdateType.SKU);

	private static final byte[] IANA = {(byte) 0x0A, (byte) 0x3C, (byte) 0x00};
	private static final int START = 0x01, DONE = 0x02, FAIL = 0x04;

	private final int optionCode;
	private final String item;
	private final byte cmd;
	private final byte subFunction;
	private final UpdateType component;

	private UpdateIPMIOptions(int optionCode, String item, int cmd, int subFunction, UpdateType component) {
		this.optionCode = optionCode;
		this.item = item;
		this.cmd = (byte) cmd;
		this.subFunction = (byte) subFunction;
		this.component = component;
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
		return 0x2E;
	}

	@Override
	public byte getCommandCode() {
		return cmd;
	}

	/**
	 * SetTFTPPort sends the builder's tftpPort; the transfer sends its tftpIP and the name of its
	 * fwImage (by then the TFTP-side copy). A TFTP IP that is not IPv4 (or none) is sent as
	 * 0.0.0.0, which the BMC refuses.
	 */
	@Override
	public byte[] rebuildRequestData(MainUpdateCommand.Builder commandArgs) {
		byte[] header = {IANA[0], IANA[1], IANA[2], subFunction};
		switch (this) {
			case SetTFTPPort: {
				int port = commandArgs == null ? 69 : commandArgs.tftpPort;
				return concat(header, new byte[] {(byte) port, (byte) (port >>> 8)});
			}
			case GetUpdateStatus:
				return header;
			case PreserveBMCConfig:
				return concat(header, new byte[] {0x01});
			case ClearBMCConfig:
				return concat(header, new byte[] {0x00});
			default:
				break;
		}
		byte[] type = {component.getTypeCode()};
		if (subFunction != (byte) 0xB1) {
			return concat(header, type);
		}
		byte[] address = new byte[4];
		try {
			if (commandArgs.tftpIP != null) {
				address = GbtCommonConverters.ipv4ToBytes(commandArgs.tftpIP);
			}
		} catch (IllegalArgumentException notIPv4) {
			// an IPv6 address or a host name: sent as 0.0.0.0
		}
		byte[] name = commandArgs.fwImage.getName().getBytes(StandardCharsets.US_ASCII);
		return concat(concat(concat(header, type), address), concat(new byte[] {(byte) name.length}, name));
	}

	@Override
	public AbstractJSONPOJO parserResponseData(GbtIpmiCommandResponseData gbtResponseData) {
		byte[] response = gbtResponseData.getAllResponseData();
		if (response == null || response.length < 3 || !Arrays.equals(Arrays.copyOf(response, 3), IANA)) {
			return new NullJSONData().setMessages(item + " reply is invalid.").setError(true);
		}
		int flags = response.length > 3 ? response[3] & 0xFF : 0;
		String message = response.length > 4 ? new String(response, 4, response.length - 4, StandardCharsets.US_ASCII).trim() : item + " success.";
		return new UpdateStatusJSONData().setStartTag((flags & START) != 0).setDoneTag((flags & DONE) != 0)
				.setFailTag((flags & FAIL) != 0).setUpdateMessages(message);
	}

	private static byte[] concat(byte[] first, byte[] second) {
		byte[] result = Arrays.copyOf(first, first.length + second.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}
}
