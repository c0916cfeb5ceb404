package Gbt.utility.SMTP;

import Gbt.core.ipmi.GbtIPMIOptions;
import Gbt.core.ipmi.GbtIpmiCommandResponseData;
import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.core.jsonapi.NullJSONData;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * OEM SMTP commands. Sets use cmd 0x10 and gets cmd 0x11, each request starting with the IANA
 * number 0A 3C 00 and a sub-function; replies start with the echoed IANA number. Text fields of
 * the email and authentication parts are 64 bytes, zero-padded.
 */
public enum SMTPIPMIOptions implements GbtIPMIOptions<SMTPCommand.Builder> {

	// 2E/10 [0A 3C 00 70 n info(n ASCII, n <= 128)]; reply [0A 3C 00].
	SetSenderInfo(0, "Set SMTP sender info", (byte) 0x10, (byte) 0x70),
	// 2E/11 [0A 3C 00 70]; reply [0A 3C 00 n info(n ASCII)].
	GetSenderInfo(1, "Get SMTP sender info", (byte) 0x11, (byte) 0x70),
	// 2E/10 [0A 3C 00 71 emailID(7-10) enable address(64) description(64)]; reply [0A 3C 00].
	SetEmail(2, "Set SMTP email", (byte) 0x10, (byte) 0x71),
	// 2E/11 [0A 3C 00 71 emailID(7-10)]; reply [0A 3C 00 emailID enable address(64) description(64)].
	GetEmail(3, "Get SMTP email", (byte) 0x11, (byte) 0x71),
	// 2E/10 [0A 3C 00 72 portLS portMS ip(4)]; reply [0A 3C 00].
	SetServerAddr(4, "Set SMTP server", (byte) 0x10, (byte) 0x72),
	// 2E/11 [0A 3C 00 72]; reply [0A 3C 00 portLS portMS ip(4)].
	GetServerAddr(5, "Get SMTP server", (byte) 0x11, (byte) 0x72),
	// 2E/10 [0A 3C 00 73 enable username(64) password(64) TLS SASL]; reply [0A 3C 00].
	SetAuthority(6, "Set SMTP authority", (byte) 0x10, (byte) 0x73),
	// 2E/11 [0A 3C 00 73]; reply [0A 3C 00 enable username(64) password(64) TLS SASL].
	GetAuthority(7, "Get SMTP authority", (byte) 0x11, (byte) 0x73),
	// Never sent itself: the command runs the four gets in turn.
	FullGetSMTP(8, "Get full SMTP config", (byte) 0x11, (byte) 0x00);

	private static final byte[] IANA = {(byte) 0x0A, (byte) 0x3C, (byte) 0x00};
	private static final int FIELD = 64;

	private final int optionCode;
	private final String item;
	private final byte cmd;
	private final byte subFunction;

	private SMTPIPMIOptions(int optionCode, String item, byte cmd, byte subFunction) {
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
	 * Sets and GetEmail read the builder, so they need one; FullGetSMTP gives null.
	 */
	@Override
	public byte[] rebuildRequestData(SMTPCommand.Builder commandArgs) {
		byte[] header = {IANA[0], IANA[1], IANA[2], subFunction};
		switch (this) {
			case SetSenderInfo:
				return concat(header, new byte[] {(byte) commandArgs.senderInfo.length}, commandArgs.senderInfo);
			case SetEmail:
				return concat(header, new byte[] {commandArgs.emailID, commandArgs.enable},
						Arrays.copyOf(commandArgs.emailAddr, FIELD), Arrays.copyOf(commandArgs.emailDescription, FIELD));
			case GetEmail:
				return concat(header, new byte[] {commandArgs.emailID});
			case SetServerAddr: {
				// The address may come shorter than 4 bytes (leading zero octets), so it is right-aligned.
				byte[] ip = new byte[4];
				int length = Math.min(4, commandArgs.serverAddr.length);
				System.arraycopy(commandArgs.serverAddr, commandArgs.serverAddr.length - length, ip, 4 - length, length);
				return concat(header, Arrays.copyOf(commandArgs.portBytes, 2), ip);
			}
			case SetAuthority:
				return concat(header, new byte[] {commandArgs.enable}, Arrays.copyOf(commandArgs.usernameBytes, FIELD),
						Arrays.copyOf(commandArgs.passwordBytes, FIELD), new byte[] {commandArgs.TLSMode, commandArgs.SASLMode});
			case FullGetSMTP:
				return null;
			default:
				return header;
		}
	}

	@Override
	public AbstractJSONPOJO parserResponseData(GbtIpmiCommandResponseData gbtResponseData) {
		byte[] response = gbtResponseData.getAllResponseData();
		int minimum;
		switch (this) {
			case GetSenderInfo: minimum = 4; break;
			case GetEmail: minimum = 5 + 2 * FIELD; break;
			case GetServerAddr: minimum = 9; break;
			case GetAuthority: minimum = 6 + 2 * FIELD; break;
			case FullGetSMTP: return new NullJSONData().setMessages(item + " is not a single request.").setError(true);
			default: return new NullJSONData().setMessages(item + " success.").setError(false);
		}
		if (response == null || response.length < minimum || !Arrays.equals(Arrays.copyOf(response, 3), IANA)) {
			return new NullJSONData().setMessages(item + " reply is invalid.").setError(true);
		}
		switch (this) {
			case GetSenderInfo: {
				SMTPJSONData data = new SMTPJSONData();
				data.setSenderInfo(ascii(response, 4, response[3] & 0xFF));
				return data;
			}
			case GetEmail: {
				// The enable byte also gives the family: 01 enabled over IPv4, 02 over IPv6, 00 disabled.
				SMTPEmailJSONData email = new SMTPEmailJSONData();
				email.setEnable(response[4] != 0);
				email.setIpType(response[4] == 0x01 ? "IPv4" : response[4] == 0x02 ? "IPv6" : null);
				email.setEmailAddress(ascii(response, 5, FIELD));
				email.setDescription(ascii(response, 5 + FIELD, FIELD));
				return email;
			}
			case GetServerAddr: {
				SMTPJSONData data = new SMTPJSONData();
				data.setServerPort((response[3] & 0xFF) | ((response[4] & 0xFF) << 8));
				data.setServerIP((response[5] & 0xFF) + "." + (response[6] & 0xFF) + "." + (response[7] & 0xFF) + "." + (response[8] & 0xFF));
				return data;
			}
			default: {
				SMTPJSONData data = new SMTPJSONData();
				data.setServerEnable(response[3] != 0);
				data.setServerUsername(ascii(response, 4, FIELD));
				data.setServerPassword(ascii(response, 4 + FIELD, FIELD));
				byte tls = response[4 + 2 * FIELD];
				byte sasl = response[5 + 2 * FIELD];
				for (SMTPCommand.Builder.TLSModeOptions mode : SMTPCommand.Builder.TLSModeOptions.values()) {
					if (mode.getOptionCode() == tls) {
						data.setTLSMode(mode);
					}
				}
				for (SMTPCommand.Builder.SASLModeOptions mode : SMTPCommand.Builder.SASLModeOptions.values()) {
					if (mode.getOptionCode() == sasl) {
						data.setSASLMode(mode);
					}
				}
				return data;
			}
		}
	}

	/**
	 * ASCII text of at most length bytes from offset, ending at the first zero byte or the reply end.
	 */
	private static String ascii(byte[] response, int offset, int length) {
		int end = Math.min(response.length, offset + length);
		int stop = offset;
		while (stop < end && response[stop] != 0) {
			stop++;
		}
		return new String(response, offset, stop - offset, StandardCharsets.US_ASCII);
	}

	private static byte[] concat(byte[]... parts) {
		int total = 0;
		for (byte[] part : parts) {
			total += part.length;
		}
		byte[] result = new byte[total];
		int position = 0;
		for (byte[] part : parts) {
			System.arraycopy(part, 0, result, position, part.length);
			position += part.length;
		}
		return result;
	}
}
