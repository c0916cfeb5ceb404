/*
 * Splits a group's total power budget into per-node caps, keyed by BMC MAC. Recent consumption is
 * read for every member. Nodes that already had a cap keep it, or have it lowered when usage is
 * under the lower threshold. Existing caps are then trimmed, if needed, so the remaining nodes can
 * reach their minimum. Whatever budget is left is shared evenly among those remaining nodes.
 * Configure the instance with the chained setters before calling getPowerCapacity.
 */
package com.zalberex.power;

import com.zalberex.common.CommonVariable;
import com.zalberex.db.Database;
import com.zalberex.db.variable.NodeDataHistory;
import com.zalberex.db.variable.NodeListInfo;
import com.zalberex.db.variable.PowerConsumptionInfo;
import com.zalberex.log.GSMLogger;
import com.zalberex.service.DiscoveryNodeService;
import com.zalberex.service.ServiceManager;
import com.zalberex.service.variable.ServiceType;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupPowerCapacity {	
	private int groupID;
	private List<NodeListInfo> memberList = null;
	/**
	 * Previous caps by MAC. A member missing from this map is treated as new, and getPowerCapacity
	 * reads the map but never writes to it.
	 */
	private Map<String, Integer> lastPowerCapacity = null;
	
	/**
	 * When true, every node uses minPower and maxPower in place of its own reported limits.
	 */
	private boolean fixedNodeMinMaxPower = false;
	private int totalPower = CommonVariable.powerVar.POWER_TOTAL;
	private int minPower = CommonVariable.powerVar.POWER_MIN;
	private int maxPower = CommonVariable.powerVar.POWER_MAX;
	/**
	 * Thresholds and rates are percentages; the code divides them by 100.0 before use.
	 */
	private int lowerThreshold = CommonVariable.powerVar.THRESHOLD_LOWER;
	private int upperThreshold = CommonVariable.powerVar.THRESHOLD_UPPER;
	private int decreaseRate = CommonVariable.powerVar.RATE_DECREASE;
	private int increaseRate = CommonVariable.powerVar.RATE_INCREASE;
	
	/**
	 * lastPowerCapacity may be null; it is replaced by an empty map on first use.
	 */
	public GroupPowerCapacity(int groupID, Map<String, Integer> lastPowerCapacity, int totalPower) {
		this.groupID = groupID;
		this.lastPowerCapacity = lastPowerCapacity;
		this.totalPower = totalPower;
	}
	
	/**
	 * Supplying a list here skips the database lookup in getPowerCapacity.
	 */
	public GroupPowerCapacity setMemberList(List<NodeListInfo> memberList) {
		this.memberList = memberList;
		
		return this;
	}
	
	public GroupPowerCapacity setLowerThreshold(int lowerThreshold) {
		this.lowerThreshold = lowerThreshold;
		
		return this;
	}
	
	public GroupPowerCapacity setUpperThreshold(int upperThreshold) {
		this.upperThreshold = upperThreshold;
		
		return this;
	}
	
	public GroupPowerCapacity setDecreaseRate(int decreaseRate) {
		this.decreaseRate = decreaseRate;
		
		return this;
	}
	
	public GroupPowerCapacity setIncreaseRate(int increaseRate) {
		this.increaseRate = increaseRate;
		
		return this;
	}
	
	public GroupPowerCapacity setFixedNodeMinMaxPower(boolean fixedNodeMinMaxPower) {
		this.fixedNodeMinMaxPower = fixedNodeMinMaxPower;
		
		return this;
	}
	
	public GroupPowerCapacity setMinPower(int minPower) {
		this.minPower = minPower;
		
		return this;
	}
	
	public GroupPowerCapacity setMaxPower(int maxPower) {
		this.maxPower = maxPower;
		
		return this;
	}
	
	public Map<String, Integer> getPowerCapacity() {
		Map<String, Integer> powerCapMap = new HashMap<String, Integer>();
		int allocatedPowerCap = 0;
		
		if (memberList == null) {
			// The loaded list is stored in the field, so later calls reuse it and do not query
			// again. An empty list leads to an empty result.
			memberList = Database.exe().getMemberList(groupID);
			if (memberList.size() == 0) {
				GSMLogger.print("["+ this.getClass().getSimpleName() +"] Group "+ groupID +" member list is empty");
			}
		}
		Map<String, PowerConsumptionInfo> powerDataMap = getPowerDataMap(memberList);
		if (lastPowerCapacity == null) {
			lastPowerCapacity = new HashMap<String, Integer>();
		}
		
		/* Check exist nodes first */
		for (int i = 0; i < memberList.size(); i++) {
			String macAddress = memberList.get(i).getBmcMAC();
			if (!lastPowerCapacity.containsKey(macAddress))
				continue;
			
			PowerConsumptionInfo powerInfo = powerDataMap.get(macAddress);
			// Usage above the old cap is counted as exactly the cap. It then lands in the keep
			// band only when upperThreshold is at least 100; otherwise newPowerCap stays 0 and the
			// node is handled by the growth phase below.
			if (powerInfo.getPowerCurrent() > lastPowerCapacity.get(macAddress))
				powerInfo.setPowerCurrent(lastPowerCapacity.get(macAddress));
			
			int newPowerCap = 0;
			if (powerInfo.getPowerCurrent() == -1) {	// has no history, all power will allocate to it
				newPowerCap = powerInfo.getPowerMaximum();
			}
			else if (powerInfo.getPowerCurrent() < (lastPowerCapacity.get(macAddress) * (lowerThreshold/100.0))) {	// active power consumption below lower threshold of power capacity
				// Lowers the cap by the smaller of half the unused headroom and decreaseRate
				// percent of the node's range. Example: cap 200, usage 100, range 100..300, rate
				// 10 gives min(50, 20) = 20, so the new cap is 180.
				newPowerCap = lastPowerCapacity.get(macAddress) - Math.min((lastPowerCapacity.get(macAddress) - powerInfo.getPowerCurrent())/2, (int)((powerInfo.getPowerMaximum() - powerInfo.getPowerMinimum()) * (decreaseRate/100.0)));
			}
			else if (powerInfo.getPowerCurrent() <= (lastPowerCapacity.get(macAddress) * (upperThreshold/100.0))) {	// active power consumption within thresholds, keep capacity
				newPowerCap = lastPowerCapacity.get(macAddress);
			}
			
			// A result of 0 means usage was above the upper threshold. Such a node gets no cap
			// here and is treated like a new node.
			if (newPowerCap != 0) {
				newPowerCap = checkPowerInRange(newPowerCap, powerInfo.getPowerMinimum(), powerInfo.getPowerMaximum());
				powerCapMap.put(macAddress, newPowerCap);
				allocatedPowerCap += newPowerCap;
			}
		}
		
		int remainingNodeNum = memberList.size() - powerCapMap.size();
		if (remainingNodeNum <= 0) {
			return powerCapMap;
		}
		
		// This value can be negative if the kept caps already exceed totalPower.
		int availablePowerCap = totalPower - allocatedPowerCap;
		// Phase 2: if the remaining nodes' minimums exceed what is left, each capped node gives up
		// an equal share, but never drops below its own minimum. Integer division and that floor
		// can leave part of the shortfall uncovered; for example, 25 W short over 2 nodes takes 12
		// W from each.
		if (powerCapMap.size() > 0) {
			/* Check if the remaining power is enough for new node */
			int needPowerCap = 0;
			for (int i = 0; i < memberList.size(); i++) {
				String macAddress = memberList.get(i).getBmcMAC();
				
				if (!powerCapMap.containsKey(macAddress)) {
					needPowerCap += powerDataMap.get(macAddress).getPowerMinimum();
				}
			}
			
			if (availablePowerCap < needPowerCap) {
				int decreasePowerPerNode = (int) ((needPowerCap - availablePowerCap)/powerCapMap.size());
				for (int i = 0; i < memberList.size(); i++) {
					String macAddress = memberList.get(i).getBmcMAC();
					
					if (powerCapMap.containsKey(macAddress)) {
						int decreasePower = Math.min(decreasePowerPerNode, powerCapMap.get(macAddress) - powerDataMap.get(macAddress).getPowerMinimum());
						powerCapMap.put(macAddress, powerCapMap.get(macAddress) - decreasePower);
						allocatedPowerCap -= decreasePower;
						availablePowerCap += decreasePower;
					}
				}
			}
		}
		
		/* Capacity power evenly with new nodes */
		int averagePowerPerNode = (int) (availablePowerCap/remainingNodeNum);
		// Phase 3: each node without a cap gets the current even share, clamped to its range. The
		// share is then recomputed from what is left, so power freed by clamping goes to later
		// nodes in list order. Example: 600 W for 3 nodes gives 200 W; if the first is clamped to
		// 150 W, the next two get 225 W each.
		for (int i = 0; i < memberList.size(); i++) {
			String macAddress = memberList.get(i).getBmcMAC();
			
			if (!powerCapMap.containsKey(macAddress)) {
				int newPowerCap = averagePowerPerNode;
				if (lastPowerCapacity.containsKey(macAddress)) {
					// A node that had a cap before may grow by at most increaseRate percent of its
					// range. Example: cap 200, range 100..300, rate 20 allows up to 240.
					newPowerCap = Math.min( newPowerCap, lastPowerCapacity.get(macAddress) + (int) ((powerDataMap.get(macAddress).getPowerMaximum() - powerDataMap.get(macAddress).getPowerMinimum()) * (increaseRate/100.0)) );
				}
				
				// Clamping up to the minimum can push the sum past totalPower. Each node's minimum
				// takes precedence over the budget.
				newPowerCap = checkPowerInRange(newPowerCap, powerDataMap.get(macAddress).getPowerMinimum(), powerDataMap.get(macAddress).getPowerMaximum());
				powerCapMap.put(macAddress, newPowerCap);
				availablePowerCap -= newPowerCap;
				
				remainingNodeNum--;
				// Stops before dividing by a zero count of remaining nodes.
				if (remainingNodeNum == 0)
					break;
				averagePowerPerNode = (int) (availablePowerCap/remainingNodeNum);
			}
		}
		
		return powerCapMap;
	}
	
	/**
	 * The history window is the DiscoveryNode sensor period, taken as minutes, or 10 minutes when
	 * that service is absent. For example, a period of 5 gives 300000 ms. Each node uses the first
	 * record the query returns. A minimum or maximum of -1, or the fixed-limits flag, substitutes
	 * the configured minPower and maxPower.
	 */
	public Map<String, PowerConsumptionInfo> getPowerDataMap(List<NodeListInfo> memberList) {
		Map<String, PowerConsumptionInfo> powerDataMap = new HashMap<String, PowerConsumptionInfo>();
		long endTime = new Date().getTime(), startTime = 0;
		DiscoveryNodeService nodeService = (DiscoveryNodeService)ServiceManager.Service.get(ServiceType.DiscoveryNode);
		if (nodeService != null) {
			startTime = endTime - (nodeService.getSensorPeriod() * 60 * 1000);
		}
		else {
			startTime = endTime - (10*60*1000);
		}
		
		for (int i = 0; i < memberList.size(); i++) {
			PowerConsumptionInfo powerInfo = new PowerConsumptionInfo();
			
			List<NodeDataHistory> historylist = Database.exe().getNodeDataHistory(memberList.get(i).getBmcMAC(), startTime, endTime, "Timestamp");
			if (historylist.size() > 0) {
				// Use current node data first
				powerInfo = historylist.get(0).getPowerConsumption();
			}
			
			if (powerInfo.getPowerMinimum() == -1 || this.fixedNodeMinMaxPower) {	// Has no min or max power setting
				powerInfo.setPowerMinimum(minPower);
			}
			if (powerInfo.getPowerMaximum() == -1 || this.fixedNodeMinMaxPower) {
				powerInfo.setPowerMaximum(maxPower);
			}
			
			powerDataMap.put(memberList.get(i).getBmcMAC(), powerInfo);
		}
		
		return powerDataMap;
	}
	
	/**
	 * The minimum is checked first, so a power below minPower becomes minPower even when minPower
	 * is above maxPower. With range 100..300, 50 becomes 100 and 350 becomes 300.
	 */
	public int checkPowerInRange(int power, int minPower, int maxPower) {
		if (power < minPower) {
			power = minPower;
		}
		else if (power > maxPower) {
			power = maxPower;
		}
		
		return power;
	}
}
