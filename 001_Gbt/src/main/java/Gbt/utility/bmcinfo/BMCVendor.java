/*
 * Identifies the BMC firmware vendor from a name, a one-byte code or the last data byte of an IPMI
 * response, and writes each constant to JSON as its lowercase label. All three parse overloads use
 * the same code table, and each falls back to UNKNOWN rather than null.
 */
package Gbt.utility.bmcinfo;

import Gbt.core.ipmi.GbtIpmiCommandResponseData;

import com.fasterxml.jackson.annotation.JsonValue;

public enum BMCVendor {

	/**
	 * UNKNOWN and VERTIV both carry code 0x00, so getTypeCode returns the same value for both, and
	 * a 0x00 byte always parses to VERTIV.
	 */
	UNKNOWN((byte) 0x00, "unknown"), VERTIV((byte) 0x00, "vertiv"), AMI((byte) 0x01, "ami"),
	OPENBMC((byte) 0x05, "openbmc");

	private static final byte VERTIV_CODE = 0x00;
	private static final byte AMI_CODE = 0x01;
	private static final byte OPEN_BMC_CODE = 0x05;
	private static final String UNKNOWN_ITEM = "unknown";
	private static final String VERTIV_ITEM = "vertiv";
	private static final String AMI_ITEM = "ami";
	private static final String OPEN_BMC_ITEM = "openbmc";

	private final byte code;
	private final String item;

	private BMCVendor(byte code, String item) {
		this.code = code;
		this.item = item;
	}

	@JsonValue
	@Override
	public String toString() {
		return item;
	}

	public byte getTypeCode() {
		return code;
	}

	public boolean isUnknown() {
		return this == UNKNOWN;
	}

	public boolean isAMI() {
		return this == AMI;
	}

	public boolean isVertiv() {
		return this == VERTIV;
	}

	public boolean isOpenBMC() {
		return this == OPENBMC;
	}

	public static final BMCVendor parse(String verdorName) {

		if (verdorName == null) {
			return UNKNOWN;
		}

		// The input is lowercased before it is compared with the lowercase labels, so "AMI" yields
		// AMI.
		switch (verdorName.toLowerCase()) {
		case VERTIV_ITEM:
			return VERTIV;
		case AMI_ITEM:
			return AMI;
		case OPEN_BMC_ITEM:
			return OPENBMC;
		default:
			return UNKNOWN;
		}
	}

	public static final BMCVendor parse(byte vendorCode) {
		switch (vendorCode) {
		case VERTIV_CODE:
			return VERTIV;
		case AMI_CODE:
			return AMI;
		case OPEN_BMC_CODE:
			return OPENBMC;
		default:
			return UNKNOWN;
		}
	}

	/**
	 * Determines the vendor from the last byte of the IPMI response; a response
	 * without data is treated as Vertiv.
	 */
	public static final BMCVendor parse(GbtIpmiCommandResponseData ipmiResponse) {

		if (ipmiResponse == null) {
			return UNKNOWN;
		}

		if (!ipmiResponse.isHasResponseData()) {
			return VERTIV;
		}

		// The vendor code is the final byte of the response data, so data ending in 0x05 gives
		// OPENBMC.
		byte vendorCode = ipmiResponse.getResponseData(ipmiResponse.getAllResponseData().length - 1);

		switch (vendorCode) {
		case VERTIV_CODE:
			return VERTIV;
		case AMI_CODE:
			return AMI;
		case OPEN_BMC_CODE:
			return OPENBMC;
		default:
			return UNKNOWN;
		}
	}
}
