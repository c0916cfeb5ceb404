/*
 * Applies hourly power limits to groups. Each round, unless the connection type is redfish, it
 * reads the limit for the current hour of each group. For an enabled limit it computes member
 * power capacity and queues a thread that applies it. When a group's limit turns off, it queues a
 * thread that clears it, once. Two fields carry state from round to round.
 */
package com.zalberex.service;

import com.zalberex.db.Database;
import com.zalberex.db.variable.GroupInfo;
import com.zalberex.db.variable.GroupPowerLimitInfo;
import com.zalberex.db.variable.NodeListInfo;
import com.zalberex.log.GSMLogger;
import com.zalberex.power.GroupPowerCapacity;
import com.zalberex.service.thread.GroupPowerLimit;
import com.zalberex.service.variable.ServiceType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

public class GroupPowerLimitService extends ServiceBase {

	/**
	 * Group ids, as strings, whose limit was enabled in an earlier round. A clearing thread is
	 * queued only for these groups.
	 */
	private List<String> powerlimitEnableList = new ArrayList<String>();
	/**
	 * Last capacity computed for each group id, handed back to GroupPowerCapacity in the next
	 * round.
	 */
	private Map<Integer, HashMap<String, Integer>> powerCapacityMap = new HashMap<Integer, HashMap<String, Integer>>();

	public GroupPowerLimitService() {
		super(ServiceType.GroupPowerLimit);
	}

	@Override
	public void initThread() {
		if(!Database.exe().getGSMConnectionType().equalsIgnoreCase("redfish")) {
		/* Check group powerLimit */
		List<GroupInfo> grouplist = Database.exe().getGroupList();
		// Zero-padded so it matches the hour keys of the limit table, for example 9 AM gives "09".
		String hour = String.format("%02d", Calendar.getInstance().get(Calendar.HOUR_OF_DAY));

		for (int i = 0; i < grouplist.size(); i++) {
			SortedMap<String, GroupPowerLimitInfo> powerlimitList = grouplist.get(i).getPowerLimit();
			int groupID = grouplist.get(i).getGroupID();
			String groupType = grouplist.get(i).getGroupType();

			// No entry for this hour gives a total of 0.
			int totalPower = powerlimitList.get(hour) != null ? (int) powerlimitList.get(hour).getValue() : 0;
			List<NodeListInfo> memberList = Database.exe().getMemberList(groupID);

			if (powerlimitList.get(hour) != null && powerlimitList.get(hour).getEnable()) {

				if (memberList.size() > 0) {
					// The stored capacity is null for a group's first enabled round.
					GroupPowerCapacity gpc = new GroupPowerCapacity(groupID, powerCapacityMap.get(groupID), totalPower);
					gpc.setMemberList(memberList);
					Map<String, Integer> powerCapacity = gpc.getPowerCapacity();
					// Stored as a copy, so later changes to the returned map do not reach the
					// stored state.
					powerCapacityMap.put(groupID, new HashMap<String, Integer>(powerCapacity));

					GroupPowerLimit gpl = new GroupPowerLimit(groupID, groupType, true, totalPower);
					gpl.setMemberList(memberList);
					gpl.setPowerCapMap(powerCapacity);
					addThreadToPool(gpl);
				}

				// The group is recorded even with no members, so turning the limit off later still
				// clears its state.
				if (!powerlimitEnableList.contains(String.valueOf(groupID))){
					powerlimitEnableList.add(String.valueOf(groupID));
				}
				
			} else {
				if (powerlimitEnableList.contains(String.valueOf(groupID))){
					
					if (memberList.size() > 0) {
						GroupPowerLimit gpl = new GroupPowerLimit(groupID, groupType, false, 0);
						gpl.setMemberList(memberList);
						addThreadToPool(gpl);
					}
					// State is dropped even when there are no members and no clearing thread was
					// queued.
					powerCapacityMap.remove(groupID);
					powerlimitEnableList.remove(String.valueOf(groupID));
				}
			}
		}
		
		// State is cleared only when no groups remain at all.
		if (grouplist.size() == 0) { 
			if (powerlimitEnableList.size() != 0) powerlimitEnableList.clear();
			if (powerCapacityMap.size() != 0) powerCapacityMap.clear();
		}
	}
	}

	@Override
	protected boolean shutdownService() {
		// Returns true only when every enabled group was cleared without an exception. Any
		// exception is logged and gives false.
		boolean result = false;
		try {
			if(!Database.exe().getGSMConnectionType().equalsIgnoreCase("redfish")) {
			List<GroupInfo> grouplist = Database.exe().getGroupList();
			for (int i = 0; i < grouplist.size(); i++) {
				int groupID = grouplist.get(i).getGroupID();
				String groupType = grouplist.get(i).getGroupType();

				if (powerlimitEnableList.contains(String.valueOf(groupID))) {
					GroupPowerLimit gpl = new GroupPowerLimit(groupID, groupType, false, 0);
					gpl.run(); // 直接在目前執行緒 run Thread
					powerlimitEnableList.remove(String.valueOf(groupID));
				}
			}
		}
			result = true;
		} catch (Exception e) {
			GSMLogger.print(e);
		}
		return result;
	}

}
