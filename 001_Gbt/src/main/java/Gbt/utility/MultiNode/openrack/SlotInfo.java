package Gbt.utility.MultiNode.openrack;

/**
 * What the rack manager reports for one node slot. An empty position means the slot is empty.
 */
public class SlotInfo {

	public String position = "";
	public String BMCIP = "";
	public String BMCIPv6 = "";
	public String BMCMAC = "";
	public String BMCVersion = "";
	public String BIOSVersion = "";
	/** LAN1 to LAN4 MACs. */
	public String[] nodeMAC = {"", "", "", ""};
}
