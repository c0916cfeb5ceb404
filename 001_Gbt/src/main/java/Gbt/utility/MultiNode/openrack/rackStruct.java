package Gbt.utility.MultiNode.openrack;

import java.util.Arrays;

/**
 * One rack: its model, the two rack manager addresses, the reachability state, and per-slot and
 * per-chassis-board addresses. Call init after setting rackType.
 */
public class rackStruct {

	public static final int FULL_RACK_SLOTS = 48;
	public static final int HALF_RACK_SLOTS = 24;
	/** Chassis board ids run from 0 to 7. */
	public static final int CB_COUNT = 8;

	public String rackVersion = "2.0";
	/** "full" or "half". */
	public String rackType = "full";
	public String RMC_AM_IP = "0.0.0.0";
	public String RMC_BS_IP = "0.0.0.0";
	public boolean presence = false;
	public int presenceCount = 0;
	/** Whether nodes are also reached through NAT64 addresses. */
	public boolean NAT64Method = false;

	public SlotInfo[] slotInfo;
	public String[] Slot_IP;
	public String[] Slot_IP64;
	public String[] Slot_IPv6;
	public String[] CB_IP;
	public String[] CB_IP64;
	public String[] CB_IPv6;

	/**
	 * Sizes the arrays by rack type (48 slots full, 24 half; 8 chassis boards) and fills them with
	 * empty slots and unset addresses ("0.0.0.0", "::" and "").
	 */
	public void init() {
		int slots = "half".equalsIgnoreCase(rackType) ? HALF_RACK_SLOTS : FULL_RACK_SLOTS;
		slotInfo = new SlotInfo[slots];
		for (int i = 0; i < slots; i++) {
			slotInfo[i] = new SlotInfo();
		}
		Slot_IP = filled(slots, "0.0.0.0");
		Slot_IP64 = filled(slots, "");
		Slot_IPv6 = filled(slots, "::");
		CB_IP = filled(CB_COUNT, "0.0.0.0");
		CB_IP64 = filled(CB_COUNT, "");
		CB_IPv6 = filled(CB_COUNT, "::");
	}

	private static String[] filled(int size, String value) {
		String[] array = new String[size];
		Arrays.fill(array, value);
		return array;
	}
}
