/*
 * Maps a fixed set of integer event IDs to two kinds of text: a dotted OID string and a readable
 * message of the form severity-category-text. getOID and getContent switch on the same set of IDs,
 * and getID runs the OID lookup backwards, so a caller holding either an ID or an OID can reach
 * the other and the message. No state is kept; each method is a static lookup. The three tables
 * must be kept in step by hand, because nothing ties a case in one method to its twin in the
 * others.
 */
package com.zalberex.snmp;

/**
 * Holds only static methods and no fields, so it is used without creating an instance. Unknown
 * input never throws from the int lookups: they return a marker string instead. The string lookup
 * returns 0, which is not among the mapped IDs.
 */
public class MibTable {

	/**
	 * Returns the OID string for an event ID by exact match on the switch, with a leading dot; for
	 * example, 0xD36F00 gives ".1.3.8.5.6.5.1.2". Any ID not listed, including 0 from a failed
	 * getID, gives the literal "Unknown". That value is not a dotted OID, and getID maps it back
	 * to 0, so test for it before using the result as an OID.
	 */
	public static String getOID(int snmpID) {
		// Within each run of case labels the lowest byte counts up from 00 in hex, and the
		// matching OID's trailing digits count up in decimal by the same step. A new entry at the
		// end of a run therefore takes the next hex ID and the next decimal OID.
		switch (snmpID) {
		case 0xD06F00:
			return ".1.3.6.5.9.9.0.4";
		case 0xD06F01:
			return ".1.3.6.5.9.9.0.5";
		case 0xD16F00:
			return ".1.3.7.2.5.4.4.0";
		case 0xD16F01:
			return ".1.3.7.2.5.4.4.1";
		case 0xD16F02:
			return ".1.3.7.2.5.4.4.2";
		case 0xD16F03:
			return ".1.3.7.2.5.4.4.3";
		case 0xD26F00:
			return ".1.3.7.9.0.9.7.6";
		case 0xD26F01:
			return ".1.3.7.9.0.9.7.7";
		case 0xD26F02:
			return ".1.3.7.9.0.9.7.8";
		case 0xD36F00:
			return ".1.3.8.5.6.5.1.2";
		case 0xD36F01:
			return ".1.3.8.5.6.5.1.3";
		case 0xD36F02:
			return ".1.3.8.5.6.5.1.4";
		case 0xD36F03:
			return ".1.3.8.5.6.5.1.5";
		case 0xD36F04:
			return ".1.3.8.5.6.5.1.6";
		case 0xD36F05:
			return ".1.3.8.5.6.5.1.7";
		case 0xD36F06:
			return ".1.3.8.5.6.5.1.8";
		case 0xD36F07:
			return ".1.3.8.5.6.5.1.9";
		// The OID tail carries over like a decimal number: 0xD36F07 maps to ...1.9, so the next
		// ID, 0xD36F08, maps to ...2.0 rather than ...1.10. The same carry shows at 0xD56F06,
		// 0xD96F02 and 0xDA6F06.
		case 0xD36F08:
			return ".1.3.8.5.6.5.2.0";
		case 0xD46F00:
			return ".1.3.9.2.2.0.4.8";
		case 0xD46F01:
			return ".1.3.9.2.2.0.4.9";
		case 0xD56F00:
			return ".1.3.9.8.7.5.8.4";
		case 0xD56F01:
			return ".1.3.9.8.7.5.8.5";
		case 0xD56F02:
			return ".1.3.9.8.7.5.8.6";
		case 0xD56F03:
			return ".1.3.9.8.7.5.8.7";
		case 0xD56F04:
			return ".1.3.9.8.7.5.8.8";
		case 0xD56F05:
			return ".1.3.9.8.7.5.8.9";
		case 0xD56F06:
			return ".1.3.9.8.7.5.9.0";
		case 0xD56F07:
			return ".1.3.9.8.7.5.9.1";
		case 0xD66F00:
			return ".1.4.0.5.3.1.2.0";
		case 0xD66F01:
			return ".1.4.0.5.3.1.2.1";
		case 0xD66F02:
			return ".1.4.0.5.3.1.2.2";
		case 0xD76F00:
			return ".1.4.1.1.8.6.5.6";
		case 0xD76F01:
			return ".1.4.1.1.8.6.5.7";
		case 0xD86F00:
			return ".1.4.1.8.4.1.9.2";
		case 0xD86F01:
			return ".1.4.1.8.4.1.9.3";
		case 0xD86F02:
			return ".1.4.1.8.4.1.9.4";
		case 0xD86F03:
			return ".1.4.1.8.4.1.9.5";
		case 0xD86F04:
			return ".1.4.1.8.4.1.9.6";
		case 0xD86F05:
			return ".1.4.1.8.4.1.9.7";
		case 0xD86F06:
			return ".1.4.1.8.4.1.9.8";
		case 0xD96F00:
			return ".1.4.2.4.9.7.2.8";
		case 0xD96F01:
			return ".1.4.2.4.9.7.2.9";
		case 0xD96F02:
			return ".1.4.2.4.9.7.3.0";
		case 0xD96F03:
			return ".1.4.2.4.9.7.3.1";
		case 0xD96F04:
			return ".1.4.2.4.9.7.3.2";
		case 0xD96F05:
			return ".1.4.2.4.9.7.3.3";
		case 0xD96F06:
			return ".1.4.2.4.9.7.3.4";
		case 0xD96F07:
			return ".1.4.2.4.9.7.3.5";
		case 0xD96F08:
			return ".1.4.2.4.9.7.3.6";
		case 0xD96F09:
			return ".1.4.2.4.9.7.3.7";
		// Hex low bytes continue past 09 with 0A to 0F and then 10, while the OID keeps adding one
		// in decimal. So 0xD96F0A maps to ...3.8, and 0xD96F10, sixteen steps after 0xD96F00 at
		// ...2.8, maps to ...4.4.
		case 0xD96F0A:
			return ".1.4.2.4.9.7.3.8";
		case 0xD96F0B:
			return ".1.4.2.4.9.7.3.9";
		case 0xD96F0C:
			return ".1.4.2.4.9.7.4.0";
		case 0xD96F0D:
			return ".1.4.2.4.9.7.4.1";
		case 0xD96F0E:
			return ".1.4.2.4.9.7.4.2";
		case 0xD96F0F:
			return ".1.4.2.4.9.7.4.3";
		case 0xD96F10:
			return ".1.4.2.4.9.7.4.4";
		case 0xDA6F00:
			return ".1.4.3.1.5.2.6.4";
		case 0xDA6F01:
			return ".1.4.3.1.5.2.6.5";
		case 0xDA6F02:
			return ".1.4.3.1.5.2.6.6";
		case 0xDA6F03:
			return ".1.4.3.1.5.2.6.7";
		case 0xDA6F04:
			return ".1.4.3.1.5.2.6.8";
		case 0xDA6F05:
			return ".1.4.3.1.5.2.6.9";
		case 0xDA6F06:
			return ".1.4.3.1.5.2.7.0";
		case 0xDA6F07:
			return ".1.4.3.1.5.2.7.1";
		case 0xDA6F08:
			return ".1.4.3.1.5.2.7.2";
		case 0xDA6F09:
			return ".1.4.3.1.5.2.7.3";
		case 0xDA6F0A:
			return ".1.4.3.1.5.2.7.4";
		case 0xDA6F0B:
			return ".1.4.3.1.5.2.7.5";
		case 0xDA6F0C:
			return ".1.4.3.1.5.2.7.6";
		case 0xDA6F0D:
			return ".1.4.3.1.5.2.7.7";
		case 0xDA6F0E:
			return ".1.4.3.1.5.2.7.8";
		case 0xDA6F0F:
			return ".1.4.3.1.5.2.7.9";
		case 0xDA6F10:
			return ".1.4.3.1.5.2.8.0";
		case 0xDA6F11:
			return ".1.4.3.1.5.2.8.1";
		case 0xDB6F00:
			return ".1.4.3.8.0.8.0.0";
		case 0xDB6F01:
			return ".1.4.3.8.0.8.0.1";
		case 0xDB6F02:
			return ".1.4.3.8.0.8.0.2";
		case 0xDB6F03:
			return ".1.4.3.8.0.8.0.3";
		case 0xDC6F00:
			return ".1.4.4.4.6.3.3.6";
		case 0xDC6F01:
			return ".1.4.4.4.6.3.3.7";
		case 0xDC6F02:
			return ".1.4.4.4.6.3.3.8";
		case 0xDC6F03:
			return ".1.4.4.4.6.3.3.9";
		case 0xDC6F04:
			return ".1.4.4.4.6.3.4.0";
		case 0xDC6F05:
			return ".1.4.4.4.6.3.4.1";
		case 0xDD6F00:
			return ".1.4.5.1.1.8.7.2";
		case 0xDD6F01:
			return ".1.4.5.1.1.8.7.3";
		case 0xDD6F02:
			return ".1.4.5.1.1.8.7.4";
		case 0xDD6F03:
			return ".1.4.5.1.1.8.7.5";
		case 0xDD6F04:
			return ".1.4.5.1.1.8.7.6";
		case 0xDD6F05:
			return ".1.4.5.1.1.8.7.7";
		case 0xDE6F00:
			return ".1.4.5.7.7.4.0.8";
		case 0xDE6F01:
			return ".1.4.5.7.7.4.0.9";
		case 0xDE6F02:
			return ".1.4.5.7.7.4.1.0";
		case 0xDE6F03:
			return ".1.4.5.7.7.4.1.1";
		case 0xDE6F04:
			return ".1.4.5.7.7.4.1.2";
		case 0xDE6F05:
			return ".1.4.5.7.7.4.1.3";
		case 0xDE6F06:
			return ".1.4.5.7.7.4.1.4";
		// Any unmapped ID lands here; the returned text is a marker, not an OID, and passing it to
		// getID yields 0.
		default:
			return "Unknown";
		}
	}

	/**
	 * Reverses getOID by comparing the argument with each known OID in turn using String.equals,
	 * so the match is exact. A missing leading dot, extra spaces or an added suffix all fail and
	 * give 0. A null argument throws NullPointerException on the first comparison. For each OID
	 * that getOID returns, getID gives back the ID it came from; for example, ".1.4.1.1.8.6.5.7"
	 * returns 0xD76F01. The two methods round-trip only while every entry is added to both.
	 */
	public static int getID(String oid) {
		// The chain stops at the first equal string, and no OID appears twice, so the order of the
		// tests changes only how many comparisons run, not the result. The final else returns 0,
		// which getOID and getContent treat as unknown.
		if (oid.equals(".1.3.6.5.9.9.0.4"))
			return 0xD06F00;
		else if (oid.equals(".1.3.6.5.9.9.0.5"))
			return 0xD06F01;
		else if (oid.equals(".1.3.7.2.5.4.4.0"))
			return 0xD16F00;
		else if (oid.equals(".1.3.7.2.5.4.4.1"))
			return 0xD16F01;
		else if (oid.equals(".1.3.7.2.5.4.4.2"))
			return 0xD16F02;
		else if (oid.equals(".1.3.7.2.5.4.4.3"))
			return 0xD16F03;
		else if (oid.equals(".1.3.7.9.0.9.7.6"))
			return 0xD26F00;
		else if (oid.equals(".1.3.7.9.0.9.7.7"))
			return 0xD26F01;
		else if (oid.equals(".1.3.7.9.0.9.7.8"))
			return 0xD26F02;
		else if (oid.equals(".1.3.8.5.6.5.1.2"))
			return 0xD36F00;
		else if (oid.equals(".1.3.8.5.6.5.1.3"))
			return 0xD36F01;
		else if (oid.equals(".1.3.8.5.6.5.1.4"))
			return 0xD36F02;
		else if (oid.equals(".1.3.8.5.6.5.1.5"))
			return 0xD36F03;
		else if (oid.equals(".1.3.8.5.6.5.1.6"))
			return 0xD36F04;
		else if (oid.equals(".1.3.8.5.6.5.1.7"))
			return 0xD36F05;
		else if (oid.equals(".1.3.8.5.6.5.1.8"))
			return 0xD36F06;
		else if (oid.equals(".1.3.8.5.6.5.1.9"))
			return 0xD36F07;
		else if (oid.equals(".1.3.8.5.6.5.2.0"))
			return 0xD36F08;
		else if (oid.equals(".1.3.9.2.2.0.4.8"))
			return 0xD46F00;
		else if (oid.equals(".1.3.9.2.2.0.4.9"))
			return 0xD46F01;
		else if (oid.equals(".1.3.9.8.7.5.8.4"))
			return 0xD56F00;
		else if (oid.equals(".1.3.9.8.7.5.8.5"))
			return 0xD56F01;
		else if (oid.equals(".1.3.9.8.7.5.8.6"))
			return 0xD56F02;
		else if (oid.equals(".1.3.9.8.7.5.8.7"))
			return 0xD56F03;
		else if (oid.equals(".1.3.9.8.7.5.8.8"))
			return 0xD56F04;
		else if (oid.equals(".1.3.9.8.7.5.8.9"))
			return 0xD56F05;
		else if (oid.equals(".1.3.9.8.7.5.9.0"))
			return 0xD56F06;
		else if (oid.equals(".1.3.9.8.7.5.9.1"))
			return 0xD56F07;
		else if (oid.equals(".1.4.0.5.3.1.2.0"))
			return 0xD66F00;
		else if (oid.equals(".1.4.0.5.3.1.2.1"))
			return 0xD66F01;
		else if (oid.equals(".1.4.0.5.3.1.2.2"))
			return 0xD66F02;
		else if (oid.equals(".1.4.1.1.8.6.5.6"))
			return 0xD76F00;
		else if (oid.equals(".1.4.1.1.8.6.5.7"))
			return 0xD76F01;
		else if (oid.equals(".1.4.1.8.4.1.9.2"))
			return 0xD86F00;
		else if (oid.equals(".1.4.1.8.4.1.9.3"))
			return 0xD86F01;
		else if (oid.equals(".1.4.1.8.4.1.9.4"))
			return 0xD86F02;
		else if (oid.equals(".1.4.1.8.4.1.9.5"))
			return 0xD86F03;
		else if (oid.equals(".1.4.1.8.4.1.9.6"))
			return 0xD86F04;
		else if (oid.equals(".1.4.1.8.4.1.9.7"))
			return 0xD86F05;
		else if (oid.equals(".1.4.1.8.4.1.9.8"))
			return 0xD86F06;
		else if (oid.equals(".1.4.2.4.9.7.2.8"))
			return 0xD96F00;
		else if (oid.equals(".1.4.2.4.9.7.2.9"))
			return 0xD96F01;
		else if (oid.equals(".1.4.2.4.9.7.3.0"))
			return 0xD96F02;
		else if (oid.equals(".1.4.2.4.9.7.3.1"))
			return 0xD96F03;
		else if (oid.equals(".1.4.2.4.9.7.3.2"))
			return 0xD96F04;
		else if (oid.equals(".1.4.2.4.9.7.3.3"))
			return 0xD96F05;
		else if (oid.equals(".1.4.2.4.9.7.3.4"))
			return 0xD96F06;
		else if (oid.equals(".1.4.2.4.9.7.3.5"))
			return 0xD96F07;
		else if (oid.equals(".1.4.2.4.9.7.3.6"))
			return 0xD96F08;
		else if (oid.equals(".1.4.2.4.9.7.3.7"))
			return 0xD96F09;
		else if (oid.equals(".1.4.2.4.9.7.3.8"))
			return 0xD96F0A;
		else if (oid.equals(".1.4.2.4.9.7.3.9"))
			return 0xD96F0B;
		else if (oid.equals(".1.4.2.4.9.7.4.0"))
			return 0xD96F0C;
		else if (oid.equals(".1.4.2.4.9.7.4.1"))
			return 0xD96F0D;
		else if (oid.equals(".1.4.2.4.9.7.4.2"))
			return 0xD96F0E;
		else if (oid.equals(".1.4.2.4.9.7.4.3"))
			return 0xD96F0F;
		else if (oid.equals(".1.4.2.4.9.7.4.4"))
			return 0xD96F10;
		else if (oid.equals(".1.4.3.1.5.2.6.4"))
			return 0xDA6F00;
		else if (oid.equals(".1.4.3.1.5.2.6.5"))
			return 0xDA6F01;
		else if (oid.equals(".1.4.3.1.5.2.6.6"))
			return 0xDA6F02;
		else if (oid.equals(".1.4.3.1.5.2.6.7"))
			return 0xDA6F03;
		else if (oid.equals(".1.4.3.1.5.2.6.8"))
			return 0xDA6F04;
		else if (oid.equals(".1.4.3.1.5.2.6.9"))
			return 0xDA6F05;
		else if (oid.equals(".1.4.3.1.5.2.7.0"))
			return 0xDA6F06;
		else if (oid.equals(".1.4.3.1.5.2.7.1"))
			return 0xDA6F07;
		else if (oid.equals(".1.4.3.1.5.2.7.2"))
			return 0xDA6F08;
		else if (oid.equals(".1.4.3.1.5.2.7.3"))
			return 0xDA6F09;
		else if (oid.equals(".1.4.3.1.5.2.7.4"))
			return 0xDA6F0A;
		else if (oid.equals(".1.4.3.1.5.2.7.5"))
			return 0xDA6F0B;
		else if (oid.equals(".1.4.3.1.5.2.7.6"))
			return 0xDA6F0C;
		else if (oid.equals(".1.4.3.1.5.2.7.7"))
			return 0xDA6F0D;
		else if (oid.equals(".1.4.3.1.5.2.7.8"))
			return 0xDA6F0E;
		else if (oid.equals(".1.4.3.1.5.2.7.9"))
			return 0xDA6F0F;
		else if (oid.equals(".1.4.3.1.5.2.8.0"))
			return 0xDA6F10;
		else if (oid.equals(".1.4.3.1.5.2.8.1"))
			return 0xDA6F11;
		else if (oid.equals(".1.4.3.8.0.8.0.0"))
			return 0xDB6F00;
		else if (oid.equals(".1.4.3.8.0.8.0.1"))
			return 0xDB6F01;
		else if (oid.equals(".1.4.3.8.0.8.0.2"))
			return 0xDB6F02;
		else if (oid.equals(".1.4.3.8.0.8.0.3"))
			return 0xDB6F03;
		else if (oid.equals(".1.4.4.4.6.3.3.6"))
			return 0xDC6F00;
		else if (oid.equals(".1.4.4.4.6.3.3.7"))
			return 0xDC6F01;
		else if (oid.equals(".1.4.4.4.6.3.3.8"))
			return 0xDC6F02;
		else if (oid.equals(".1.4.4.4.6.3.3.9"))
			return 0xDC6F03;
		else if (oid.equals(".1.4.4.4.6.3.4.0"))
			return 0xDC6F04;
		else if (oid.equals(".1.4.4.4.6.3.4.1"))
			return 0xDC6F05;
		else if (oid.equals(".1.4.5.1.1.8.7.2"))
			return 0xDD6F00;
		else if (oid.equals(".1.4.5.1.1.8.7.3"))
			return 0xDD6F01;
		else if (oid.equals(".1.4.5.1.1.8.7.4"))
			return 0xDD6F02;
		else if (oid.equals(".1.4.5.1.1.8.7.5"))
			return 0xDD6F03;
		else if (oid.equals(".1.4.5.1.1.8.7.6"))
			return 0xDD6F04;
		else if (oid.equals(".1.4.5.1.1.8.7.7"))
			return 0xDD6F05;
		else if (oid.equals(".1.4.5.7.7.4.0.8"))
			return 0xDE6F00;
		else if (oid.equals(".1.4.5.7.7.4.0.9"))
			return 0xDE6F01;
		else if (oid.equals(".1.4.5.7.7.4.1.0"))
			return 0xDE6F02;
		else if (oid.equals(".1.4.5.7.7.4.1.1"))
			return 0xDE6F03;
		else if (oid.equals(".1.4.5.7.7.4.1.2"))
			return 0xDE6F04;
		else if (oid.equals(".1.4.5.7.7.4.1.3"))
			return 0xDE6F05;
		else if (oid.equals(".1.4.5.7.7.4.1.4"))
			return 0xDE6F06;
		else
			return 0;
	}

	/**
	 * Returns the message for an event ID as one string of three hyphen-separated parts: a
	 * severity word (FATAL, ERROR, WARN or INFO), a category, and the text. For example, 0xD06F00
	 * gives "FATAL-DB-Database connection failed".
	 */
	public static String getContent(int snmpID) {
		// The case labels follow the same IDs in the same order as getOID, so each ID that has an
		// OID also has a message. Adding a case here without one in getOID, or the reverse, leaves
		// one lookup returning its unknown fallback for that ID.
		switch (snmpID) {
		case 0xD06F00:
			return "FATAL-DB-Database connection failed";
		case 0xD06F01:
			return "ERROR-DB-Database access failed";
		case 0xD16F00:
			return "ERROR-Network Configuration-Get IPv4 configuration failed";
		case 0xD16F01:
			return "ERROR-Network Configuration-Set IPv4 configuration failed";
		case 0xD16F02:
			return "ERROR-Network Configuration-Get IPv6 configuration failed";
		case 0xD16F03:
			return "ERROR-Network Configuration-Set IPv6 configuration failed";
		case 0xD26F00:
			return "ERROR-Chassis Control-Power control failed";
		case 0xD26F01:
			return "ERROR-Chassis Control-Set chassis identify failed";
		case 0xD26F02:
			return "ERROR-Chassis Control-Get chassis status failed";
		case 0xD36F00:
			return "ERROR-Power Limit-Get power limit failed";
		case 0xD36F01:
			return "ERROR-Power Limit-Set power limit failed";
		case 0xD36F02:
			return "ERROR-Power Limit-Disable power limit failed";
		// Severity is part of the string, not of the ID: this entry is WARN while its neighbours
		// in the same run are ERROR and INFO.
		case 0xD36F03:
			return "WARN-Group Power Limit-Policy already exist";
		case 0xD36F04:
			return "INFO-Group Power Limit-Add new policy";
		case 0xD36F05:
			return "INFO-Group Power Limit-Delete policy";
		// This method does no substitution, so strings like this one come back with the XXX
		// placeholders still in them.
		case 0xD36F06:
			return "INFO-Group Power Limit-Group XXX: enable power limit";
		case 0xD36F07:
			return "INFO-Group Power Limit-Group XXX: reduce power limit to XXX";
		case 0xD36F08:
			return "INFO-Group Power Limit-Group XXX: disable power limit";
		case 0xD46F00:
			return "ERROR-Platform Event-Get platform event failed";
		case 0xD46F01:
			return "ERROR-Platform Event-Set platform event failed";
		case 0xD56F00:
			return "ERROR-Trap Destination-Get IPv4 destination failed";
		case 0xD56F01:
			return "ERROR-Trap Destination-Set IPv4 destination failed";
		case 0xD56F02:
			return "ERROR-Trap Destination-Get IPv4 activate status failed";
		case 0xD56F03:
			return "ERROR-Trap Destination-Set IPv4 activate status failed";
		case 0xD56F04:
			return "ERROR-Trap Destination-Get IPv6 destination failed";
		case 0xD56F05:
			return "ERROR-Trap Destination-Set IPv6 destination failed";
		case 0xD56F06:
			return "ERROR-Trap Destination-Get IPv6 activate status failed";
		case 0xD56F07:
			return "ERROR-Trap Destination-Set IPv6 activate status failed";
		case 0xD66F00:
			return "WARN-User Management-User account: XXX already exist";
		case 0xD66F01:
			return "INFO-User Management-Add new user account: XXX";
		case 0xD66F02:
			return "INFO-User Management-Delete user account: XXX";
		case 0xD76F00:
			return "INFO-System Reset-System reset success";
		case 0xD76F01:
			return "ERROR-System Reset-System reset failed, please wait a few minute";
		case 0xD86F00:
			return "INFO-Group Setting-Create group";
		case 0xD86F01:
			return "INFO-Group Setting-Delete group";
		case 0xD86F02:
			return "INFO-Group Setting-Add group member";
		case 0xD86F03:
			return "INFO-Group Setting-Delete group member";
		case 0xD86F04:
			return "INFO-Group Setting-Rename group";
		case 0xD86F05:
			return "INFO-Group Setting-Edit group";
		case 0xD86F06:
			return "INFO-Group Setting-Reset group";
		// In the Background entries the middle part itself holds a colon, as in "Background(GSM) :
		// IP Discover". The category is still everything between the first and the last hyphen.
		// Notes in parentheses such as "(with ip)" are fixed text, not filled in here.
		case 0xD96F00:
			return "INFO-Background(GSM) : IP Discover-Found new OpenRack1.0 RMC IP(with ip)";
		case 0xD96F01:
			return "INFO-Background(GSM) : IP Discover-Found new IPMI IP(with ip/mac/type)";
		case 0xD96F02:
			return "INFO-Background(GSM) : Node Status-Add node(with mac information)";
		case 0xD96F03:
			return "INFO-Background(GSM) : Node Status-Start monitor after a random time has expired";
		case 0xD96F04:
			return "INFO-Background(GSM) : Node Status-Delete node(with mac information)";
		case 0xD96F05:
			return "INFO-Background(GSM) : Monitor high frequency-Add node(with mac information)";
		case 0xD96F06:
			return "INFO-Background(GSM) : Monitor high frequency-Start monitor after a random time has expired";
		case 0xD96F07:
			return "INFO-Background(GSM) : Monitor high frequency-Delete node(with mac information)";
		case 0xD96F08:
			return "INFO-Background(GSM) : System info high frequency-Add node(with mac information)";
		case 0xD96F09:
			return "INFO-Background(GSM) : System info high frequency-Start monitor after a random time has expired";
		case 0xD96F0A:
			return "INFO-Background(GSM) : System info high frequency-Delete node(with mac information)";
		case 0xD96F0B:
			return "INFO-Background(GSM) : System info low frequency-Add node(with mac information)";
		case 0xD96F0C:
			return "INFO-Background(GSM) : System info low frequency-Start monitor after a random time has expired";
		case 0xD96F0D:
			return "INFO-Background(GSM) : System info low frequency-Delete node(with mac information)";
		case 0xD96F0E:
			return "INFO-Background(GSM) : Power reading-Add node(with mac information)";
		case 0xD96F0F:
			return "INFO-Background(GSM) : Power reading-Start monitor after a random time has expired";
		case 0xD96F10:
			return "INFO-Background(GSM) : Power reading-Delete node(with mac information)";
		// Severity varies within one ID run: 0xDA6F00 is WARN, 0xDA6F02 is ERROR and 0xDA6F03 is
		// INFO. The level therefore cannot be worked out from the ID and has to be read from the
		// string's first part.
		case 0xDA6F00:
			return "WARN-Background(Each node) : Node Status-Node disconnect, terminate all service process";
		case 0xDA6F01:
			return "WARN-Background(Each node) : Node Status-IPMI damage retry count";
		case 0xDA6F02:
			return "ERROR-Background(Each node) : Node Status-IPMI damage, terminate all service process except node status itself";
		case 0xDA6F03:
			return "INFO-Background(Each node) : Node Status-Node have been terminate";
		case 0xDA6F04:
			return "ERROR-Background(Each node) : Monitor high frequency-Send command exception(Could be raw command fail or sql command fail)";
		case 0xDA6F05:
			return "INFO-Background(Each node) : Monitor high frequency-Node have been terminate";
		case 0xDA6F06:
			return "ERROR-Background(Each node) : System info high frequency-Exception information(get free port fail)";
		case 0xDA6F07:
			return "WARN-Background(Each node) : System info high frequency-Node management status is true/false";
		case 0xDA6F08:
			return "INFO-Background(Each node) : System info high frequency-Node have been terminate";
		case 0xDA6F09:
			return "ERROR-Background(Each node) : System info low frequency-Get FRU fail";
		case 0xDA6F0A:
			return "ERROR-Background(Each node) : System info low frequency-Get SDR fail";
		case 0xDA6F0B:
			return "ERROR-Background(Each node) : System info low frequency-Get 3 Net MAC fail";
		case 0xDA6F0C:
			return "ERROR-Background(Each node) : System info low frequency-Get SMBIOS info fail";
		case 0xDA6F0D:
			return "INFO-Background(Each node) : System info low frequency-Node have been terminate";
		case 0xDA6F0E:
			return "ERROR-Background(Each node) : Power reading-Get node info from database fail";
		case 0xDA6F0F:
			return "ERROR-Background(Each node) : Power reading-Get power reading fail";
		case 0xDA6F10:
			return "INFO-Background(Each node) : Power reading-Node have been terminate";
		case 0xDA6F11:
			return "ERROR-Background(Each node) : CUPS reading-Get CUPS data fail";
		// Entries in this run join names with a slash, as in "RMC/CMC". The slash is plain text
		// and, unlike a hyphen, does not break the three-part layout.
		case 0xDB6F00:
			return "INFO-Background(GSM group) : Group-Get new RMC/CMC and get a new ID is XXX";
		case 0xDB6F01:
			return "INFO-Background(GSM group) : Group-Get new RMC but belong to another RMC, give another group ID: XXX to the RMC";
		case 0xDB6F02:
			return "INFO-Background(Each group) : Group-Add node(with ip/mac) into the group";
		case 0xDB6F03:
			return "INFO-Background(Each group) : Group-Remove node(with ip) from the group";
		case 0xDC6F00:
			return "INFO-Node BMC Update-Start update BMC";
		case 0xDC6F01:
			return "INFO-Node BMC Update-Update BMC success";
		case 0xDC6F02:
			return "WARN-Node BMC Update-Node is busy, end process";
		case 0xDC6F03:
			return "ERROR-Node BMC Update-No compatible image, end process";
		case 0xDC6F04:
			return "ERROR-Node BMC Update-Cannot connect to TFTP server, end process";
		// "[message]" is literal text, like XXX above; nothing in this method inserts the failure
		// detail.
		case 0xDC6F05:
			return "ERROR-Node BMC Update-Update BMC fail:[message]";
		case 0xDD6F00:
			return "INFO-Node BIOS Update-Start update BIOS";
		case 0xDD6F01:
			return "INFO-Node BIOS Update-Update BIOS success";
		case 0xDD6F02:
			return "WARN-Node BIOS Update-Node is busy, end process";
		case 0xDD6F03:
			return "ERROR-Node BIOS Update-No compatible image, end process";
		case 0xDD6F04:
			return "ERROR-Node BIOS Update-Cannot connect to TFTP server, end process";
		case 0xDD6F05:
			return "ERROR-Node BIOS Update-Update BIOS fail:[message]";
		case 0xDE6F00:
			return "INFO-Get Node SEL-Getting node SEL";
		case 0xDE6F01:
			return "INFO-Get Node SEL-Get node SEL complete";
		case 0xDE6F02:
			return "WARN-Get Node SEL-Cannot find SEL record";
		case 0xDE6F03:
			return "INFO-Clear Node SEL-Clearing node SEL";
		case 0xDE6F04:
			return "INFO-Clear Node SEL-Clear node SEL complete";
		case 0xDE6F05:
			return "INFO-Dump Node SEL-Starting to dump node SEL file";
		case 0xDE6F06:
			return "INFO-Dump Node SEL-Dump node SEL complete";
		// The fallback keeps the three-part shape, so splitting on hyphens still yields a
		// severity, a category and a text, each the word Unknown.
		default:
			return "Unknown-Unknown-Unknown";
		}
	}
}
