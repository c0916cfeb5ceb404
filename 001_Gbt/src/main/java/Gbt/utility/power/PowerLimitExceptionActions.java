package Gbt.utility.power;

/**
 * What the BMC does when the power limit cannot be held within the correction time, with the
 * DCMI exception action codes.
 */
public enum PowerLimitExceptionActions {

	NOACTION(0x00),
	POWEROFF(0x01),
	LOGSEL(0x11);

	private final int code;

	private PowerLimitExceptionActions(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/**
	 * Matches a constant name ignoring case, or a decimal code; anything else gives NOACTION.
	 */
	public static PowerLimitExceptionActions parse(String action) {
		for (PowerLimitExceptionActions value : values()) {
			if (value.name().equalsIgnoreCase(action) || String.valueOf(value.code).equals(action)) {
				return value;
			}
		}
		return NOACTION;
	}

	/**
	 * Unlisted codes give NOACTION.
	 */
	public static PowerLimitExceptionActions parse(byte code) {
		for (PowerLimitExceptionActions value : values()) {
			if (value.code == (code & 0xFF)) {
				return value;
			}
		}
		return NOACTION;
	}
}
