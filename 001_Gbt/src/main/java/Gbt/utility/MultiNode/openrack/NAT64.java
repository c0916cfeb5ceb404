package Gbt.utility.MultiNode.openrack;

/**
 * NAT64 addresses of rack nodes behind a rack manager, in the well-known prefix 64:ff9b::/96
 * (RFC 6052).
 */
public class NAT64 {

	public static final String WELL_KNOWN_PREFIX = "64:ff9b::";

	/**
	 * @param rmcIP the rack manager that translates; the well-known prefix does not depend on it
	 */
	public NAT64(String rmcIP) {
	}

	/**
	 * The IPv4 address embedded in the prefix, in mixed notation, e.g. "64:ff9b::192.0.2.33".
	 */
	public String MixedNAT64Prefix(String ipv4) {
		return WELL_KNOWN_PREFIX + ipv4;
	}
}
