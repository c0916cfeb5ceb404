/*
 * Groups a one-byte chip identifier into a BMC generation family, written to JSON as its label
 * through toString.
 */
package Gbt.utility.bmcinfo;

import com.fasterxml.jackson.annotation.JsonValue;

public enum BMCGeneration {

	Unknown("Unknown"), AST24xx("AST24xx"), AST25xx("AST25xx"), AST26xx("AST26xx");

	private static final String UNKNOWN_ITEM = "Unknown";
	private static final String AST24xx_ITEM = "AST24xx";
	private static final String AST25xx_ITEM = "AST25xx";
	private static final String AST26xx_ITEM = "AST26xx";

	private final String item;

	private BMCGeneration(String item) {
		this.item = item;
	}

	@JsonValue
	@Override
	public String toString() {
		return item;
	}

	public static final BMCGeneration parse(byte id) {

		// Each family spans four consecutive codes, so 0x05 falls in AST25xx. Bytes are signed, so
		// values of 0x80 and above are negative and end at Unknown.
		if (id >= 0x00 && id <= 0x03) {
			return AST24xx;

		} else if (id >= 0x04 && id <= 0x07) {
			return AST25xx;

		} else if (id >= 0x08 && id <= 0x0B) {
			return AST26xx;

		} else {
			return Unknown;
		}
	}
}
