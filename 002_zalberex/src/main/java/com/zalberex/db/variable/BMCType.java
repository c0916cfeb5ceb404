/*
 * Classifies a BMC as SMC, CMC, RMC or Unknown from its reported platform data, or from a stored
 * index.
 */
package com.zalberex.db.variable;

import Gbt.utility.bmcinfo.BMCInfoJSONData;

import com.zalberex.common.CommonVariable;

import java.util.Arrays;
import java.util.List;

public enum BMCType {
	SMC,
	CMC,
	RMC,
	Unknown;

	public int getIndex() {
		return this.ordinal();
	}

	@Override
	public String toString() {
		return this.name();
	}
	
	/**
	 * The checks run in a fixed order: RMC first, then CMC, then the product-ID fallback for
	 * unknown platforms, and otherwise SMC. So a name containing "RMC" returns RMC even when isCMC
	 * is true.
	 */
	public static BMCType parse(BMCInfoJSONData bmcInfo) {
		// Unknown platforms are classified by their product ID.
		List<String> specialSmcID = Arrays.asList("020B");
		// The CMC and RMC ID lists are empty, so an unknown platform whose ID is not "020B" gives
		// Unknown.
		List<String> specialCmcID = Arrays.asList();
		List<String> specialRmcID = Arrays.asList();
		// The platform's string form is what the substring and list checks test.
		String bmcType = bmcInfo.getProductName().toString();
		if (bmcType.contains("RMC") || CommonVariable.bmcVar.RMC_NodeType_List.contains(bmcType)) {
			return RMC;		
		} else if (bmcInfo.getProductName().isCMC() || bmcType.contains("CMC")) {
			return CMC;
		} else if (bmcInfo.getProductName().isUnknown() || bmcType.equalsIgnoreCase("Unknown")) {
			if (specialSmcID.contains(bmcInfo.getProductID()))
				return SMC;
			else if (specialCmcID.contains(bmcInfo.getProductID()))
				return CMC;
			else if (specialRmcID.contains(bmcInfo.getProductID()))
				return RMC;
			else
				return Unknown;
		} else {
			return SMC;
		}
	}
	
	/**
	 * An out-of-range index is caught and yields Unknown.
	 */
	public static BMCType parse(int bmcType) {
		try {
			return BMCType.values()[bmcType];
		} catch (Exception e) {
			return Unknown;
		}
	}
}
