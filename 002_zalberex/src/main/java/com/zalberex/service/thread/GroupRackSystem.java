/*
 * Registers a rack controller (RMC or CMC) and the nodes behind it as a group in the database. If
 * the group ID is 0, an RMC partner's group is adopted when the partner is already known;
 * otherwise a new group is created with a generated name. A nonzero ID has resetNodeListGroup
 * called on it before members are re-added. The rack node, its RMC partner and each multi-node BMC
 * inside the IP range are written as members. Afterwards, every "Standard with CMC" group left
 * empty is deleted and its log is cleared.
 */
package com.zalberex.service.thread;

import Gbt.utility.MultiNode.MultiNodeData;

import com.zalberex.data.Data;
import com.zalberex.db.Database;
import com.zalberex.db.variable.BMCType;
import com.zalberex.db.variable.GroupInfo;
import com.zalberex.db.variable.NodeListInfo;
import com.zalberex.log.GSMLogger;
import com.zalberex.service.ThreadBase;
import com.zalberex.service.variable.ThreadType;
import com.zalberex.snmp.MibTable;
import com.zalberex.snmp.SnmpEventLevel;

import java.util.List;

public class GroupRackSystem extends ThreadBase {

	private BMCType rackType;
	private int groupID;
	private String ipAddress;

	public GroupRackSystem(String ipAddress, BMCType rackType, int groupID) {
		super(ThreadType.GroupRackSystem);
		this.ipAddress = ipAddress;
		this.rackType = rackType;
		this.groupID = groupID;
	}

	@Override
	protected boolean exeThread() throws Exception {

		printLog("[GroupID: " + groupID + "] Start group rack system");

		String anotherIP = "0.0.0.0";
		String groupName = "unknown";
		String groupType = "unknown";

		if (!ipAddress.equals("0.0.0.0") && Database.exe().checkIPInIPRange(ipAddress)) {

			/* rack group name and type */
			if (rackType == BMCType.RMC) {

				// get another node ips
				anotherIP = Data.run().getRMCAnotherIP(ipAddress)[0];
				// check another node in database
				NodeListInfo anotherNode = Database.exe().getNodeListInfo(anotherIP);
				// An unknown partner comes back with a null ID; a known partner lends its group ID
				// only when the caller passed 0.
				if (anotherNode.getID() != null) {
					if (groupID == 0)
						groupID = anotherNode.getGroupID();
				}

				// get default name of rack group
				groupName = Database.exe().getNewRackName("Rack");
				groupType = "OpenRack 2.0";

			} else if (rackType == BMCType.CMC) {

				// get default name of multi-node group
				groupName = Database.exe().getNewRackName("MultiNode");
				groupType = "Standard with CMC";
			}

			/* get node list group ID */
			if (groupID == 0) {
				// A group ID of 0 means none was given or found, so a new ID is allocated and the
				// group is inserted with the name and type chosen above, which stay "unknown" for
				// a rack type other than RMC or CMC.
				groupID = Database.exe().getNewGroupID();
				Database.exe().insertGroup(new GroupInfo(groupID, groupName, groupType));
				GSMLogger.print("Get new RMC/CMC node, group ID: " + groupID);
				GSMLogger.insertGSMEventLog("Get new RMC/CMC node, group ID: " + groupID, MibTable.getOID(14380800), SnmpEventLevel.NonCritical);
			} else {
				Database.exe().resetNodeListGroup(groupID);
				GSMLogger.print("Get RMC/CMC node, group ID: " + groupID);
				GSMLogger.insertGSMEventLog("Get RMC/CMC node, group ID: " + groupID, MibTable.getOID(14380801), SnmpEventLevel.NonCritical);
			}

			/* insert member information to database */
			if (!anotherIP.equals("0.0.0.0"))
				Database.exe().updateMember(groupID, anotherIP);
			// The rack node itself is always added as a member, after its partner.
			Database.exe().updateMember(groupID, ipAddress);

			List<MultiNodeData> multiNodeList = Data.run().getMultiNodeInfo(ipAddress);
			for (int i = 0; i < multiNodeList.size(); i++) {

				// Multi-node BMCs outside the IP range are left out of the group.
				if (Database.exe().checkIPInIPRange(multiNodeList.get(i).getBmcIP())) {
					Database.exe().updateMember(groupID, multiNodeList.get(i).getBmcIP());
				}

			}

			printLog("[GroupID: " + groupID + "] Group rack system completed");

			// This sweep covers all groups, not just this one: any CMC-type group with zero
			// members is reset, deleted and has its log cleared.
			List<GroupInfo> grouplist = Database.exe().getGroupList();
			for (int i = 0; i < grouplist.size(); i++) {
				int id = grouplist.get(i).getGroupID();
				int count = Database.exe().getMemberCount(id);
				String type = grouplist.get(i).getGroupType();

				if (type.equals("Standard with CMC") && count == 0) {
					Database.exe().resetNodeListGroup(id);
					Database.exe().deleteGroup(id);
					Database.exe().clearGroupLog(id);
				}
			}
		} else {
			printLog("[GroupID: " + groupID + "] Stop group rack system, rack node IP [" + ipAddress + "] is invalid");
			return false;
		}

		return true;
	}
}
