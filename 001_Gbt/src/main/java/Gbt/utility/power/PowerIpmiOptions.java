package Gbt.utility.power;

import Gbt.core.ipmi.GbtIPMIOptions;
import Gbt.core.ipmi.GbtIpmiCommandResponseData;
import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.core.jsonapi.NullJSONData;

import java.math.BigDecimal;
import java.util.Date;

/**
 * DCMI power management commands (NetFn 0x2C, group extension 0xDC first in every request and
 * reply). Multi-byte fields are least significant byte first.
 */
public enum PowerIpmiOptions implements GbtIPMIOptions<PowerLimitCommand.Builder> {

	// Never sent: the option word was not recognised.
	UNKNOWN(0, "Unknown", (byte) 0x00),
	// Get Power Reading 2C/02 [DC 01 00 00]; reply [DC cur(2) min(2) max(2) avg(2) timestamp(4, s) period(4, ms) state].
	READ(1, "Read", (byte) 0x02),
	// Get Power Limit 2C/03 [DC 00 00]; reply [DC 00 00 action limit(2) correction(4, ms) 00 00 period(2, s)]; CC 80 = no active limit.
	GET(2, "Get", (byte) 0x03),
	// Set Power Limit 2C/04 [DC 00 00 00 action limit(2) correction(4, ms) 00 00 period(2, s)]; reply [DC].
	SET(3, "Set", (byte) 0x04),
	// Activate/Deactivate Power Limit 2C/05 [DC 01 00 00]; reply [DC].
	ACTIVATE(4, "Activate", (byte) 0x05),
	// Activate/Deactivate Power Limit 2C/05 [DC 00 00 00]; reply [DC].
	DEACTIVATE(5, "Deactivate", (byte) 0x05);

	private static final byte GROUP_EXTENSION = (byte) 0xDC;

	private final int optionCode;
	private final String item;
	private final byte cmd;

	private PowerIpmiOptions(int optionCode, String item, byte cmd) {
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
		return 0x2C;
	}

	@Override
	public byte getCommandCode() {
		return cmd;
	}

	/**
	 * Only SET reads the builder (its powerLimitInfo; unset values are sent as 0 and NOACTION), so
	 * the others accept null.
	 */
	@Override
	public byte[] rebuildRequestData(PowerLimitCommand.Builder commandArgs) {
		switch (this) {
			case READ:
				return new byte[] {GROUP_EXTENSION, 0x01, 0x00, 0x00};
			case GET:
				return new byte[] {GROUP_EXTENSION, 0x00, 0x00};
			case SET: {
				PowerLimitInfo info = commandArgs.powerLimitInfo;
				PowerLimitExceptionActions action = info.getPowerLimitExceptionActions() == null
						? PowerLimitExceptionActions.NOACTION : info.getPowerLimitExceptionActions();
				int limit = intValue(info.getPowerLimit());
				int correction = intValue(info.getCorrectionTime());
				int period = intValue(info.getSamplingPeriod());
				return new byte[] {GROUP_EXTENSION, 0x00, 0x00, 0x00, (byte) action.getCode(),
						(byte) limit, (byte) (limit >>> 8),
						(byte) correction, (byte) (correction >>> 8), (byte) (correction >>> 16), (byte) (correction >>> 24),
						0x00, 0x00, (byte) period, (byte) (period >>> 8)};
			}
			case ACTIVATE:
				return new byte[] {GROUP_EXTENSION, 0x01, 0x00, 0x00};
			case DEACTIVATE:
				return new byte[] {GROUP_EXTENSION, 0x00, 0x00, 0x00};
			default:
				return null;
		}
	}

	@Override
	public AbstractJSONPOJO parserResponseData(GbtIpmiCommandResponseData gbtResponseData) {
		byte[] response = gbtResponseData.getAllResponseData();
		switch (this) {
			case READ: {
				if (response == null || response.length < 18) {
					return new NullJSONData().setMessages("Power reading reply is too short.").setError(true);
				}
				PowerReadingInfo reading = new PowerReadingInfo();
				reading.setCurrentPower((int) littleEndian(response, 1, 2));
				reading.setMinimumPower((int) littleEndian(response, 3, 2));
				reading.setMaximumPower((int) littleEndian(response, 5, 2));
				reading.setAveragePower((int) littleEndian(response, 7, 2));
				reading.setTimestamp(new Date(littleEndian(response, 9, 4) * 1000L));
				reading.setSamplingPeriod(littleEndian(response, 13, 4));
				// State bit 6 set means power measurement is active.
				reading.setActivate((response[17] & 0x40) != 0);
				return reading;
			}
			case GET: {
				if (response == null || response.length < 14) {
					return new NullJSONData().setMessages("Power limit reply is too short.").setError(true);
				}
				// A reply with completion code 0 means a limit is set and active.
				PowerLimitInfo info = new PowerLimitInfo();
				info.setActivate(Boolean.TRUE);
				info.setPowerLimitExceptionActions(PowerLimitExceptionActions.parse(response[3]));
				info.setPowerLimit(BigDecimal.valueOf(littleEndian(response, 4, 2)));
				info.setCorrectionTime(BigDecimal.valueOf(littleEndian(response, 6, 4)));
				info.setSamplingPeriod(BigDecimal.valueOf(littleEndian(response, 12, 2)));
				return info;
			}
			case SET:
			case ACTIVATE:
			case DEACTIVATE:
				return new NullJSONData().setMessages(item + " power limit success.").setError(false);
			default:
				return new NullJSONData().setMessages("No corresponding data instance.").setError(true);
		}
	}

	/**
	 * Matching ignores case: "get", "activate" and "deactivate"; null or any other word gives
	 * UNKNOWN ("set" with its values is handled by the builder).
	 */
	public static final PowerIpmiOptions parse(String option) {
		if (option == null) {
			return UNKNOWN;
		}
		switch (option.toLowerCase()) {
			case "get":
				return GET;
			case "activate":
				return ACTIVATE;
			case "deactivate":
				return DEACTIVATE;
			default:
				return UNKNOWN;
		}
	}

	private static int intValue(BigDecimal value) {
		return value == null ? 0 : value.intValue();
	}

	private static long littleEndian(byte[] data, int offset, int length) {
		long value = 0;
		for (int i = length - 1; i >= 0; i--) {
			value = (value << 8) | (data[offset + i] & 0xFF);
		}
		return value;
	}
}
