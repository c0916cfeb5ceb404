/*
 * Applies or removes a power cap across a group's nodes. The member list and the per-node caps,
 * keyed by BMC MAC, can be injected through the setters; otherwise exeThread loads the members
 * from the database and computes the caps from powerlimitValue. For OpenRack and "Standard with
 * CMC" groups, the list is cut down to the single rack controller node, so only that node receives
 * the command. For other group types, every member receives it.
 */
package com.zalberex.service.thread;

import Gbt.utility.power.PowerLimitExceptionActions;

import com.zalberex.data.Data;
import com.zalberex.db.Database;
import com.zalberex.db.variable.BMCType;
import com.zalberex.db.variable.NodeInfo;
import com.zalberex.db.variable.NodeListInfo;
import com.zalberex.log.GSMLogger;
import com.zalberex.power.GroupPowerCapacity;
import com.zalberex.service.ThreadBase;
import com.zalberex.service.variable.ThreadType;
import com.zalberex.snmp.MibTable;
import com.zalberex.snmp.SnmpEventLevel;

import java.util.List;
import java.util.Map;

public class GroupPowerLimit extends ThreadBase {

	private int groupID;
	private String groupType;
	private boolean enable;
	private int powerlimitValue;
	private List<NodeListInfo> memberList = null;
	/**
	 * Cap per node, keyed by BMC MAC and looked up with each member's getBmcMAC() when enabling;
	 * it is computed from the full member list, before any narrowing to the rack node.
	 */
	private Map<String, Integer> powerCapacity = null;

	public GroupPowerLimit(int groupID, String groupType, boolean enable, int powerlimitValue) {
		super(ThreadType.GroupPowerLimit);
		this.groupID = groupID;
		this.groupType = groupType;
		this.enable = enable;
		this.powerlimitValue = powerlimitValue;
	}

	public void setMemberList(List<NodeListInfo> memberList) {
		this.memberList = memberList;
	}

	public void setPowerCapMap(Map<String, Integer> powerCapacity) {
		this.powerCapacity = powerCapacity;
	}

	/**
	 * Every return is true, including the early stops for an empty group or a missing rack node,
	 * so only a thrown exception reports failure to the caller.
	 */
	@Override
	protected boolean exeThread() throws Exception {

		printLog("[GroupID: " + groupID + "] Start group power limit");

		/* get member list */
		if (memberList == null)
			memberList = Database.exe().getMemberList(groupID);

		// An empty group stops here, before any capacity is computed or any BMC is contacted.
		if (memberList.size() == 0) {
			printLog("[GroupID: " + groupID + "] Stop group power limit, no members");
			return true;
		}

		/* get power capacity */
		if (powerCapacity == null)
			powerCapacity = new GroupPowerCapacity(groupID, null, powerlimitValue).setMemberList(memberList).getPowerCapacity();

		/* OpenRack or CMC, only rack node send action */
		if (groupType.contains("OpenRack") || groupType.equals("Standard with CMC")) {

			// RMC is sought for OpenRack groups and CMC for "Standard with CMC"; Unknown is never
			// kept, because the enclosing test admits only those two types.
			BMCType rack = BMCType.Unknown;
			if (groupType.contains("OpenRack"))
				rack = BMCType.RMC;
			else if (groupType.equals("Standard with CMC"))
				rack = BMCType.CMC;

			NodeListInfo rackNode = null;
			/* find rack node in group */
			for (int i = 0; i < memberList.size(); i++)
				if (memberList.get(i).getBmcConnection()) {
					// Only members with a BMC connection are checked; a record with a null ID is
					// skipped, and the first member whose BMC type matches becomes the rack node.
					NodeInfo node = Database.exe().getNodeInfo(memberList.get(i).getBmcMAC());
					if (node.getID() != null)
						if (node.getNodeInfo().getBmcType() == rack) {
							rackNode = memberList.get(i);
							break;
						}
				}

			if (rackNode == null) {
				printLog("[GroupID: " + groupID + "] Stop group power limit, no main node of rack");
				return true;
			}

			/* copy to member list */
			memberList.clear();
			// The list is emptied and refilled in place, so a list passed to setMemberList changes
			// for its owner too, and the loops below touch only the rack node.
			memberList.add(rackNode);
		}

		if (enable) {

			for (int i = 0; i < memberList.size(); i++) {
				String ip = memberList.get(i).getBmcIPv4();
				String username = memberList.get(i).getAccount().getBMCUsername();
				String password = memberList.get(i).getAccount().getBMCPassword();
				// Unboxing throws if the member's MAC has no entry in the capacity map.
				int powerCap = powerCapacity.get(memberList.get(i).getBmcMAC());

				// The limit is activated on each BMC before its cap is written.
				Data.run().activatePowerLimit(ip, username, password, true);
				Data.run().setPowerLimit(ip, username, password, powerCap, 2, 6000, PowerLimitExceptionActions.NOACTION);
			}

			GSMLogger.print("[" + getClass().getName() + "]: Group ID (" + groupID + ") enable power limit!\n");
			GSMLogger.insertGroupEventLog(groupID, "Enable power limit", MibTable.getOID(13856518), SnmpEventLevel.NonCritical);
		} else {

			// Disabling only deactivates the limit on each member; no cap value is sent.
			for (int i = 0; i < memberList.size(); i++) {
				Data.run().activatePowerLimit(memberList.get(i).getBmcIPv4(), memberList.get(i).getAccount().getBMCUsername(),
						memberList.get(i).getAccount().getBMCPassword(), false);
			}

			GSMLogger.print("[" + getClass().getName() + "]: Group ID (" + groupID + ") disable power limit!\n");
			GSMLogger.insertGroupEventLog(groupID, "Disable power limit", MibTable.getOID(13856520), SnmpEventLevel.NonCritical);
		}

		printLog("[GroupID: " + groupID + "] Group power limit completed");

		return true;
	}
}
