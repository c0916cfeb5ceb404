package Gbt.utility.NTP;

import Gbt.core.ipmi.GbtIPMIOptions;
import Gbt.core.ipmi.GbtIpmiCommandResponseData;
import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.core.jsonapi.NullJSONData;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * OEM NTP commands. Sets use cmd 0x10 and gets cmd 0x11, each request starting with the IANA
 * number 0A 3C 00 and a sub-function; replies start with the echoed IANA number.
 */
public enum NtpCommandIpmiOptions implements GbtIPMIOptions<NtpCommand.Builder> {

	// 2E/11 [0A 3C 00 60]; reply [0A 3C 00 mode tsm].
	GET_MODE(0, "Get NTP mode", (byte) 0x11, (byte) 0x60),
	// 2E/10 [0A 3C 00 60 mode tsm]; reply [0A 3C 00].
	SET_MODE(1, "Set NTP mode", (byte) 0x10, (byte) 0x60),
	// 2E/11 [0A 3C 00 61 id]; reply [0A 3C 00 n host(n ASCII)].
	GET_SERVER_IP(2, "Get NTP server", (byte) 0x11, (byte) 0x61),
	// 2E/10 [0A 3C 00 61 id n host(n ASCII)]; reply [0A 3C 00].
	SET_SERVER_IP(3, "Set NTP server", (byte) 0x10, (byte) 0x61),
	// 2E/11 [0A 3C 00 62]; reply [0A 3C 00 freqLS freqMS].
	GET_UPDATE_FREQUENCY(4, "Get NTP update frequency", (byte) 0x11, (byte) 0x62),
	// 2E/10 [0A 3C 00 62 freqLS freqMS]; reply [0A 3C 00].
	SET_UPDATE_FREQUENCY(5, "Set NTP update frequency", (byte) 0x10, (byte) 0x62);

	private static final byte[] IANA = {(byte) 0x0A, (byte) 0x3C, (byte) 0x00};

	private final int optionCode;
	private final String item;
	private final byte cmd;
	private final byte subFunction;

	private NtpCommandIpmiOptions(int optionCode, String item, byte cmd, byte subFunction) {
		this.optionCode = optionCode;
		this.item = item;
		this.cmd = cmd;
		this.subFunction = subFunction;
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
	 * Server requests use slot serverIdCount: a get asks for id serverIdCount + 1, a set sends
	 * the entry at serverIdCount of the upload data with its own id. Sets need the upload data; a
	 * null builder only suits GET_MODE and GET_UPDATE_FREQUENCY.
	 */
	@Override
	public byte[] rebuildRequestData(NtpCommand.Builder commandArgs) {
		byte[] header = {IANA[0], IANA[1], IANA[2], subFunction};
		switch (this) {
			case GET_SERVER_IP:
				return concat(header, new byte[] {(byte) (commandArgs == null ? 1 : commandArgs.serverIdCount + 1)});
			case SET_MODE: {
				NtpJsonData data = commandArgs.ntpUploadData;
				NtpTscMode tsm = data.getTimeSynchronizationMethod() == null ? NtpTscMode.Step : data.getTimeSynchronizationMethod();
				return concat(header, new byte[] {(byte) data.getOperationMode().getCode(), (byte) tsm.getCode()});
			}
			case SET_SERVER_IP: {
				NtpServerHostData server = commandArgs.ntpUploadData.getNtpServerHostData().get(commandArgs.serverIdCount);
				int id = server.getId() == null ? commandArgs.serverIdCount + 1 : server.getId().intValue();
				byte[] host = server.getServerHost() == null ? new byte[0] : server.getServerHost().getBytes(StandardCharsets.US_ASCII);
				return concat(concat(header, new byte[] {(byte) id, (byte) host.length}), host);
			}
			case SET_UPDATE_FREQUENCY: {
				int frequency = commandArgs.ntpUploadData.getFrequency();
				return concat(header, new byte[] {(byte) frequency, (byte) (frequency >>> 8)});
			}
			default:
				return header;
		}
	}

	@Override
	public AbstractJSONPOJO parserResponseData(GbtIpmiCommandResponseData gbtResponseData) {
		byte[] response = gbtResponseData.getAllResponseData();
		int minimum = this == GET_MODE || this == GET_UPDATE_FREQUENCY ? 5 : this == GET_SERVER_IP ? 4 : 0;
		if (minimum > 0 && (response == null || response.length < minimum || !Arrays.equals(Arrays.copyOf(response, 3), IANA))) {
			return new NullJSONData().setMessages(item + " reply is invalid.").setError(true);
		}
		switch (this) {
			case GET_MODE:
				return new NtpJsonData().setOperationMode(NtpOperationMode.parse(response[3])).setTimeSynchronizationMethod(NtpTscMode.parse(response[4]));
			case GET_SERVER_IP: {
				int length = Math.min(response[3] & 0xFF, response.length - 4);
				return new NtpServerHostData().setServerHost(new String(response, 4, length, StandardCharsets.US_ASCII));
			}
			case GET_UPDATE_FREQUENCY:
				return new NtpJsonData().setFrequency((response[3] & 0xFF) | ((response[4] & 0xFF) << 8));
			default:
				return new NullJSONData().setMessages(item + " success.").setError(false);
		}
	}

	private static byte[] concat(byte[] first, byte[] second) {
		byte[] result = Arrays.copyOf(first, first.length + second.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}
}
