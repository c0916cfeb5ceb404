package Gbt.utility.NTP;

/**
 * How the BMC keeps its clock: not at all, through an NTP daemon, or by requests sent at a set
 * frequency. The code is the byte exchanged with the BMC and the web page's value.
 */
public enum NtpOperationMode {

	Disable(0x00),
	DaemonMode(0x01),
	RequestedMode(0x02),
	Unknown(0xFF);

	private final int code;

	private NtpOperationMode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/**
	 * Matches a constant name ignoring case, or a decimal code; anything else gives Unknown.
	 */
	public static NtpOperationMode parse(String mode) {
		if (mode == null) {
			return Unknown;
		}
		for (NtpOperationMode value : values()) {
			if (value.name().equalsIgnoreCase(mode) || String.valueOf(value.code).equals(mode)) {
				return value;
			}
		}
		return Unknown;
	}

	public static NtpOperationMode parse(byte code) {
		for (NtpOperationMode value : values()) {
			if (value.code == (code & 0xFF)) {
				return value;
			}
		}
		return Unknown;
	}
}
