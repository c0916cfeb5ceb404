package Gbt.utility.bmcinfo;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * <p>
 * Title: BMCPlatform
 * </p>
 * <p>
 * Description: List of supported Server Platform(s)
 * </p>
 */
public enum BMCPlatform {
	/**
	 * Each platform carries its display string, used for JSON and for the name checks below, and
	 * the chip it implies. Unknown there means the chip has to come from elsewhere. The display
	 * strings must stay distinct, since most is-methods compare by string.
	 */
	Unknown("Unknown", BMCChipID.Unknown), Grantley("Grantley", BMCChipID.AST2400),
	Purley("Purley", BMCChipID.AST2500), AMD_NAPLES("AMD Naples", BMCChipID.AST2500),
	AMD_ROME("AMD ROME", BMCChipID.AST2500), CaviumThunderX1("Cavium ThunderX I", BMCChipID.AST2400),
	CaviumThunderX2("Cavium ThunderX II", BMCChipID.AST2500), MB10("MB10", BMCChipID.AST2400),
	APM("APM", BMCChipID.AST2400), Specific("Specific", BMCChipID.Unknown),
	G450CMC("G450CMC", BMCChipID.Unknown), GreenPickCMC("GreenPickCMC", BMCChipID.Unknown),
	CMC("CMC", BMCChipID.Unknown), BasinFalls("Basin Falls", BMCChipID.AST2500),
	Qualcomm("Qualcomm", BMCChipID.AST2500), PowerShelfRMC("Power Shelf RMC", BMCChipID.AST2520),
	NVMEof("NVMEof", BMCChipID.AST2520), Mehlow("Mehlow", BMCChipID.AST2500);

	private static final String UNKNOWN_ITEM = "Unknown";
	private static final String GRANTLEY_ITEM = "Grantley";
	private static final String PURLEY_ITEM = "Purley";
	private static final String AMD_NAPLES_ITEM = "AMD Naples";
	private static final String AMD_ROME_ITEM = "AMD ROME";
	private static final String CAVIUM_ITEM_X1 = "Cavium ThunderX I";
	private static final String CAVIUM_ITEM_X2 = "Cavium ThunderX II";
	private static final String MB10_ITEM = "MB10";
	private static final String APM_ITEM = "APM";
	private static final String SPECIFIC_ITEM = "Specific";
	private static final String CMC_ITEM = "CMC";
	private static final String G450CMC_ITEM = "G450CMC";
	private static final String GREENPICKCMC_ITEM = "GreenPickCMC";
	private static final String BASINFALLS_ITEM = "Basin Falls";
	private static final String QUALCOMM_ITEM = "Qualcomm";
	private static final String POWER_SHELF_RMC_ITEM = "Power Shelf RMC";
	private static final String NVMEOF_ITEM = "NVMEof";
	private static final String MEHLOW_ITEM = "Mehlow";

	private final String rawPlatformName;
	private final BMCChipID bmcGen;

	private BMCPlatform(String rawPlatformName, BMCChipID bmcGen) {
		this.rawPlatformName = rawPlatformName;
		this.bmcGen = bmcGen;
	}

	@JsonValue
	@Override
	public String toString() {
		return rawPlatformName;
	}

	public BMCChipID getBmcGen() {
		return bmcGen;
	}

	/**
	 * <p>
	 * Title: isAST2400
	 * </p>
	 * <p>
	 * Description: check the configured BMC is belong to AST2400
	 * </p>
	 * 
	 * @return boolean
	 */
	public boolean isAST2400() {
		return bmcGen == BMCChipID.AST2400;
	}

	/**
	 * <p>
	 * Title: isAST2500
	 * </p>
	 * <p>
	 * Description: check the configured BMC is belong to AST2500
	 * </p>
	 * 
	 * @return boolean
	 */
	public boolean isAST2500() {
		return bmcGen == BMCChipID.AST2500;
	}

	/**
	 * <p>
	 * Title: isAST2520
	 * </p>
	 * <p>
	 * Description: check the configured BMC is belong to AST2520
	 * </p>
	 * 
	 * @return boolean
	 */
	public boolean isAST2520() {
		return bmcGen == BMCChipID.AST2520;
	}

	/**
	 * <p>
	 * Title: isPurley
	 * </p>
	 * <p>
	 * Description: check the configured BMC is belong to Purley
	 * </p>
	 * 
	 * @return boolean
	 */
	public boolean isPurley() {
		return this.rawPlatformName.equals(PURLEY_ITEM);
	}

	/**
	 * <p>
	 * Title: isGrantley
	 * </p>
	 * <p>
	 * Description: check the configured BMC is belong to Grantley
	 * </p>
	 * 
	 * @return boolean
	 */
	public boolean isGrantley() {
		return this.rawPlatformName.equals(GRANTLEY_ITEM);
	}

	/**
	 * <p>
	 * Title: isIntel
	 * </p>
	 * <p>
	 * Description: check the configured BMC is belong to Intel
	 * </p>
	 * 
	 * @return boolean
	 */
	public boolean isIntel() {
		return (this.rawPlatformName.equals(PURLEY_ITEM) || this.rawPlatformName.equals(GRANTLEY_ITEM));
	}

	/**
	 * <p>
	 * Title: isAMD
	 * </p>
	 * <p>
	 * Description: check the configured BMC is belong to AMD
	 * </p>
	 * 
	 * @return boolean
	 */
	public boolean isAMD() {
		return (isAMD_NAPLES() || isAMD_ROME());
	}

	/**
	 * <p>
	 * Title: isAMD_NAPLES
	 * </p>
	 * <p>
	 * Description: check the configured BMC is belong to AMD Naples
	 * </p>
	 * 
	 * @return boolean
	 */
	public boolean isAMD_NAPLES() {
		return this.rawPlatformName.equals(AMD_NAPLES_ITEM);
	}

	/**
	 * <p>
	 * Title: isAMD_ROME
	 * </p>
	 * <p>
	 * Description: check the configured BMC is belong to AMD ROME
	 * </p>
	 * 
	 * @return boolean
	 */
	public boolean isAMD_ROME() {
		return this.rawPlatformName.equals(AMD_ROME_ITEM);
	}

	/**
	 * <p>
	 * Title: isCaviumThunderX1
	 * </p>
	 * <p>
	 * Description: check the configured BMC is belong to Cavium ThunderX I
	 * </p>
	 * 
	 * @return boolean
	 */
	public boolean isCaviumThunderX1() {
		return this.rawPlatformName.equals(CAVIUM_ITEM_X1);
	}

	/**
	 * <p>
	 * Title: isCaviumThunderX2
	 * </p>
	 * <p>
	 * Description: check the configured BMC is belong to Cavium ThunderX II
	 * </p>
	 * 
	 * @return boolean
	 */
	public boolean isCaviumThunderX2() {
		return this.rawPlatformName.equals(CAVIUM_ITEM_X2);
	}

	/**
	 * <p>
	 * Title: isMB10
	 * </p>
	 * <p>
	 * Description: check the configured BMC is belong to MB10
	 * </p>
	 * 
	 * @return boolean
	 */
	public boolean isMB10() {
		return this.rawPlatformName.equals(MB10_ITEM);
	}

	/**
	 * <p>
	 * Title: isAPM
	 * </p>
	 * <p>
	 * Description: check the configured BMC is belong to APM
	 * </p>
	 * 
	 * @return boolean
	 */
	public boolean isAPM() {
		return this.rawPlatformName.equals(APM_ITEM);
	}

	/**
	 * <p>
	 * Title: isSpecific
	 * </p>
	 * <p>
	 * Description: check the configured BMC is belong to Specific
	 * </p>
	 * 
	 * @return boolean
	 */
	public boolean isSpecific() {
		return this.rawPlatformName.equals(SPECIFIC_ITEM);
	}

	/**
	 * <p>
	 * Title: isG450CMC
	 * </p>
	 * <p>
	 * Description: check the configured BMC is belong to G450 CMC system.
	 * </p>
	 * 
	 * @return boolean
	 */
	public boolean isG450CMC() {
		return this.rawPlatformName.equals(G450CMC_ITEM);
	}

	/**
	 * <p>
	 * Title: isGreenPickCMC
	 * </p>
	 * <p>
	 * Description: check the configured BMC is belong to Green Pick CMC system.
	 * </p>
	 * 
	 * @return boolean
	 */
	public boolean isGreenPickCMC() {
		return this.rawPlatformName.equals(GREENPICKCMC_ITEM);
	}

	/**
	 * <p>
	 * Title: isPowerShelfRMC
	 * </p>
	 * <p>
	 * Description: check the configured BMC is belong to Power Shelf RMC system.
	 * </p>
	 * 
	 * @return boolean
	 */
	public boolean isPowerShelfRMC() {
		return this == PowerShelfRMC;
	}

	/**
	 * <p>
	 * Title: isNVMEof
	 * </p>
	 * <p>
	 * Description: check the configured BMC is belong to NVMEof system.
	 * </p>
	 * 
	 * @return boolean
	 */
	public boolean isNVMEof() {
		return this == NVMEof;
	}

	/**
	 * <p>
	 * Title: isCMC
	 * </p>
	 * <p>
	 * Description: check the configured BMC is belong to any CMC system.
	 * </p>
	 * 
	 * @return boolean
	 */
	public boolean isCMC() {
		// Covers plain CMC plus the G450 and GreenPick variants. PowerShelfRMC and NVMEof are not
		// counted, though their IDs also start with 0xFF.
		return (this.rawPlatformName.equals(CMC_ITEM) || isG450CMC() || isGreenPickCMC());
	}

	/**
	 * <p>
	 * Title: isBasinFalls
	 * </p>
	 * <p>
	 * Description: check the configured BMC is belong to Basin Falls system.
	 * </p>
	 * 
	 * @return boolean
	 */
	public boolean isBasinFalls() {
		return this.rawPlatformName.equals(BASINFALLS_ITEM);
	}

	/**
	 * <p>
	 * Title: isQualcomm
	 * </p>
	 * <p>
	 * Description: check the configured BMC is belong to Qualcomm system.
	 * </p>
	 * 
	 * @return boolean
	 */
	public boolean isQualcomm() {
		return this.rawPlatformName.equals(QUALCOMM_ITEM);
	}

	public boolean isUnknown() {
		return this.rawPlatformName.equals(UNKNOWN_ITEM);
	}

	/**
	 * Decodes the first two product ID bytes, so the array needs at least two entries or indexing
	 * throws. Check order matters because several tests overlap. Purley runs before Grantley,
	 * which accepts any first byte 0x01, so {0x01, 0x35} is Purley while {0x01, 0x10} is Grantley.
	 */
	public static final BMCPlatform parserPlatformByID(byte[] productID) {

		if (isPurley(productID)) {
			return Purley;
		}

		if (isAMD_Naples(productID)) {
			return AMD_NAPLES;
		}

		if (isAMD_ROME(productID)) {
			return AMD_ROME;
		}

		if (isCaviumThunderX1(productID)) {
			return CaviumThunderX1;
		}

		if (isCaviumThunderX2(productID)) {
			return CaviumThunderX2;
		}

		if (isMB10(productID)) {
			return MB10;
		}

		if (isAPM(productID)) {
			return APM;
		}

		// These four narrower 0xFF matches must run before isCMC, which accepts any second byte.
		// Otherwise {0xFF, 0x20} would become plain CMC.
		if (isG450CMC(productID)) {
			return G450CMC;

		} else if (isGreenPickCMC(productID)) {
			return GreenPickCMC;

		} else if (isPowerShelfRMC(productID)) {
			return PowerShelfRMC;

		} else if (isNVMEof(productID)) {
			return NVMEof;

		} else if (isCMC(productID)) {
			return CMC;
		}

		// Grantley also takes first byte 0x03 with second byte 1 to 6. Mehlow's {0x03, 0x34} lies
		// outside that range, so the two never clash.
		if (isGrantley(productID)) {
			return Grantley;
		}

		if (isBasinFalls(productID)) {
			return BasinFalls;
		}

		if (isQualcomm(productID)) {
			return Qualcomm;
		}

		if (isMehlow(productID)) {
			return Mehlow;
		}

		// check generic product id finally.

		if (isSpecific(productID)) {
			return Specific;
		}

		// An ID matching none of the tests ends here, e.g. {0x06, 0x01}.
		return Unknown;
	}

	private static final boolean isGrantley(byte[] productID) {
		if (productID[0] == 0x01) {
			return true;
		}

		if (productID[0] == 0x03) {
			if ((productID[1] == 0x01) || (productID[1] == 0x02) || (productID[1] == 0x03) || (productID[1] == 0x04)
					|| (productID[1] == 0x05) || (productID[1] == 0x06)) {
				return true;
			}
		}

		return false;
	}

	private static final boolean isPurley(byte[] productID) {
		// Keeps only the high nibble of the second byte, e.g. 0x5B & 0xF0 = 0x50. So first byte
		// 0x01 matches with second bytes 0x30 to 0x5F. First byte 0x07 matches only the exact
		// second bytes 0x5A and 0x5B.
		byte result = (byte) (productID[1] & 0xF0);// clear the last 4 bits of
													// ProductID[1]

		if (productID[0] == 0x07) {
			if (productID[1] == 0x5B) {
				return true;
			}
		}

		if (productID[0] == 0x07) {
			if (productID[1] == 0x5A) {
				return true;
			}
		}

		if (productID[0] == 0x01) {
			if (result == 0x50) {
				return true;
			}
		}

		if (productID[0] == 0x01) {
			if (result == 0x30) {
				return true;
			}
		}

		if (productID[0] == 0x01) {
			if (result == 0x40) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Under first byte 0x10, Naples takes second bytes 0x00 to 0x0F and ROME takes 0x30 to 0x3F.
	 * Second bytes 0x10 to 0x2F match neither.
	 */
	private static final boolean isAMD_Naples(byte[] productID) {
		byte result = (byte) (productID[1] & 0xF0);// clear the last 4 bits of
													// ProductID[1]
		if (productID[0] == 0x10) {
			if (result == 0x00) {
				return true;
			}
		}

		return false;
	}

	private static final boolean isAMD_ROME(byte[] productID) {
		byte result = (byte) (productID[1] & 0xF0);// clear the last 4 bits of
													// ProductID[1]
		if (productID[0] == 0x10) {
			if (result == 0x30) {
				return true;
			}
		}

		return false;
	}

	private static final boolean isCaviumThunderX1(byte[] productID) {
		if (productID[0] == 0x02) {
			if ((productID[1] == 0x05) || (productID[1] == 0x06) || (productID[1] == 0x07)) {
				return true;
			}
		}

		return false;
	}

	private static final boolean isCaviumThunderX2(byte[] productID) {
		if (productID[0] == 0x02) {
			if (productID[1] == 0x09) {
				return true;
			}
		}

		return false;
	}

	private static final boolean isMB10(byte[] productID) {
		return productID[0] == 0x04;
	}

	private static final boolean isAPM(byte[] productID) {
		return (productID[0] == 0x02 && productID[1] == 0x02);
	}

	/**
	 * Looks only at the second byte, which is why it runs last. {0x02, 0x02} is APM and {0x03,
	 * 0x03} is Grantley, but {0x06, 0x02} becomes Specific.
	 */
	private static final boolean isSpecific(byte[] productID) {
		return (productID[1] == 0x02 || productID[1] == 0x03);
	}

	private static final boolean isCMC(byte[] productID) {
		// The cast is needed because 0xFF alone is the int 255, which a signed byte holding 0xFF
		// (-1) never equals.
		return productID[0] == (byte) 0xFF;
	}

	private static final boolean isG450CMC(byte[] productID) {
		return productID[0] == (byte) 0xFF && productID[1] == 0x20;
	}

	private static final boolean isGreenPickCMC(byte[] productID) {
		return productID[0] == (byte) 0xFF && productID[1] == 0x23;
	}

	private static final boolean isPowerShelfRMC(byte[] productID) {
		return productID[0] == (byte) 0xFF && productID[1] == 0x05;
	}

	private static final boolean isNVMEof(byte[] productID) {
		return productID[0] == (byte) 0xFF && productID[1] == 0x06;
	}

	private static final boolean isBasinFalls(byte[] productID) {
		// Accepts second bytes 1 to 4 under first byte 0x05. Signed bytes of 0x80 and above are
		// negative and fail the > 0 test.
		return (productID[0] == 0x05 && productID[1] < 0x05 && productID[1] > 0);
	}

	private static final boolean isQualcomm(byte[] productID) {
		return productID[0] == 0x02 && productID[1] == 0x10;
	}

	private static final boolean isMehlow(byte[] productID) {
		return productID[0] == 0x03 && productID[1] == 0x34;
	}
}
