/*
 * Names the BMC firmware vendor, converted from strings, stored indices, a raw byte code or the
 * library's vendor enum.
 */
package com.zalberex.db.variable;

import Gbt.utility.bmcinfo.BMCVendor;

public enum BMCFirmwareType {
	Vertiv,
	AMI,
	OpenBMC,
	Unknown;
	
	public int getIndex() {
		return ordinal();
	}
	
	@Override
	public String toString() {
		return name();
	}
	
	/**
	 * "Open BMC" with a space is accepted too; matching ignores case.
	 */
	public static BMCFirmwareType parse(String bmcFirmwareType) {
		if (bmcFirmwareType.equalsIgnoreCase("Vertiv"))
			return Vertiv;
		else if (bmcFirmwareType.equalsIgnoreCase("AMI"))
			return AMI;
		else if (bmcFirmwareType.equalsIgnoreCase("OpenBMC") || bmcFirmwareType.equalsIgnoreCase("Open BMC"))
			return OpenBMC;
		else
			return Unknown;
	}

	/**
	 * An out-of-range index is caught and yields Unknown.
	 */
	public static BMCFirmwareType parse(int bmcFirmwareType) {
		try {
			return BMCFirmwareType.values()[bmcFirmwareType];
		} catch (Exception e) {
			return Unknown;
		}
	}
	
	/**
	 * Only 1 and 5 map to specific vendors. Every other byte, including 0, gives Vertiv, so this
	 * overload never returns Unknown.
	 */
	public static BMCFirmwareType parse(byte bmcVendor) {		
		switch (bmcVendor) {
			case 1:
				return AMI;
			case 5:
				return OpenBMC;
			default:
				return Vertiv;
		}
	}
	
	/**
	 * Vendor constants outside the three cases give Unknown.
	 */
	public static BMCFirmwareType parse(BMCVendor bmcVendor) {
		switch (bmcVendor) {
			case VERTIV:
				return Vertiv;
			case AMI:
				return AMI;
			case OPENBMC:
				return OpenBMC;
			default:
				return Unknown;
		}
	}
}
