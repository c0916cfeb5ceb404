package Gbt.utility.Trap;

/**
 * The address family of a trap destination. toString gives the constant name, "IPv4" or "IPv6".
 */
public enum TrapIpType {

	IPv4,
	IPv6,
	Unknown;

	/**
	 * Matches "IPv4" or "IPv6" ignoring case; anything else gives Unknown.
	 */
	public static TrapIpType parse(String type) {
		if (IPv4.name().equalsIgnoreCase(type)) {
			return IPv4;
		}
		if (IPv6.name().equalsIgnoreCase(type)) {
			return IPv6;
		}
		return Unknown;
	}
}
