/*
 * Names the ASIC model behind a BMC, parsed from a platform object, a name string or a stored
 * index.
 */
package com.zalberex.db.variable;

import Gbt.utility.bmcinfo.BMCPlatform;

public enum ASICType {
	AST2400,
	AST2500,
	AST2520,
	Unknown;

	/**
	 * The index is the ordinal, so reordering constants changes stored indices that parse(int)
	 * reads back.
	 */
	public int getIndex() {
		return ordinal();
	}
	
	@Override
	public String toString() {
		return name();
	}
	
	public static ASICType parse(BMCPlatform productName) {
		ASICType type = ASICType.Unknown;
		if (productName != null) {
			if (productName.isAST2400())
				type = ASICType.AST2400;
			else if (productName.isAST2500())
				type = ASICType.AST2500;
			else if (productName.isAST2520())
				type = ASICType.AST2520;
		}
		return type;
	}
	
	/**
	 * Matching ignores case and an optional space, e.g. "ast 2500" gives AST2500. A null argument
	 * throws.
	 */
	public static ASICType parse(String asicType) {
		if (asicType.equalsIgnoreCase("AST2400") || asicType.equalsIgnoreCase("AST 2400")) 
			return AST2400;
		else if (asicType.equalsIgnoreCase("AST2500") || asicType.equalsIgnoreCase("AST 2500")) 
			return AST2500;
		else if (asicType.equalsIgnoreCase("AST2520") || asicType.equalsIgnoreCase("AST 2520")) 
			return AST2520;
		else
			return Unknown;
	}
	
	/**
	 * An out-of-range index such as 7 or -1 is caught and yields Unknown.
	 */
	public static ASICType parse(int asicType) {
		try {
			return ASICType.values()[asicType];
		} catch (Exception e) {
			return Unknown;
		}
	}
}
