package Gbt.utility.NTP;

/**
 * How a time correction is applied in requested mode: stepped at once or slewed gradually. The
 * code is the byte exchanged with the BMC and the web page's value.
 */
public enum NtpTscMode {

	Step(0x00),
	Slew(0x01),
	Unknown(0xFF);

	private final int code;

	private NtpTscMode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/**
	 * Matches a constant name ignoring case, or a decimal code; anything else gives Unknown.
	 */
	public static NtpTscMode parse(String mode) {
		if (mode == null) {
			return Unknown;
		}
		for (NtpTscMode value : values()) {
			if (value.name().equalsIgnoreCase(mode) || String.valueOf(value.code).equals(mode)) {
				return value;
			}
		}
		return Unknown;
	}

	public static NtpTscMode parse(byte code) {
		for (NtpTscMode value : values()) {
			if (value.code == (code & 0xFF)) {
				return value;
			}
		}
		return Unknown;
	}
}
