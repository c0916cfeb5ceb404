/*
 * Maps a one-byte chip identifier to a BMC chip model, and writes each model to JSON as its label
 * through the @JsonValue toString.
 */
package Gbt.utility.bmcinfo;

import com.fasterxml.jackson.annotation.JsonValue;

public enum BMCChipID {

	Unknown("Unknown"), AST2400("AST2400"), AST2500("AST2500"), AST2520("AST2520"), AST1250("AST1250"),
	AST2600("AST2600");

	private static final String UNKNOWN_ITEM = "Unknown";
	private static final String AST2400_ITEM = "AST2400";
	private static final String AST2500_ITEM = "AST2500";
	private static final String AST2520_ITEM = "AST2520";
	private static final String AST1250_ITEM = "AST1250";
	private static final String AST2600_ITEM = "AST2600";

	private final String item;

	private BMCChipID(String item) {
		this.item = item;
	}

	@JsonValue
	@Override
	public String toString() {
		return item;
	}

	public static final BMCChipID parse(byte id) {
		// Only five codes are recognized, and any other byte yields Unknown, so parse never
		// returns null; for example, 0x04 gives AST2500.
		switch (id) {
		case 0x00:
			return AST2400;
		case 0x01:
			return AST1250;
		case 0x04:
			return AST2500;
		case 0x05:
			return AST2520;
		case 0x08:
			return AST2600;
		default:
			return Unknown;
		}
	}
}
