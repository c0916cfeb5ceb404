/*
 * Runs one round of node discovery. It first builds a map of valid nodes, then refreshes node info
 * from that map; on some rounds it also reads sensors and sets traps using the same map. The
 * round's result is the AND of every step's success flag. A failed step makes the round return
 * false, but the later steps still run. GbtUtility connections are released only when the update
 * service has no active thread.
 */
package com.zalberex.service.thread;

import Gbt.utility.API.GbtUtilityAPI2;

import com.zalberex.common.CommonVariable;
import com.zalberex.db.variable.NodeListInfo;
import com.zalberex.service.ServiceManager;
import com.zalberex.service.ThreadBase;
import com.zalberex.service.variable.ThreadType;

import java.util.Arrays;
import java.util.Map;

public class DiscoveryNode extends ThreadBase {
	
	/**
	 * Staleness limit handed to GetNodeInfo; both constructors overwrite this default.
	 */
	private int updateTimeThreshold = 300000;
	/**
	 * Caller's round number, checked against the extension settings. For example, with an
	 * extension of 3, rounds 0, 3 and 6 run that step and round 4 does not.
	 */
	private int roundCount = 0;
	private NodeListInfo nodeListInfo = null; 

	public DiscoveryNode(int updateTimeThreshold, int roundCount) {
		super(ThreadType.DiscoveryNode);
		this.updateTimeThreshold = updateTimeThreshold;
		this.roundCount = roundCount;
	}
	
	public DiscoveryNode(int updateTimeThreshold, int roundCount, NodeListInfo nodeListInfo) {
		super(ThreadType.DiscoveryNode);
		this.updateTimeThreshold = updateTimeThreshold;
		this.roundCount = roundCount;
		this.nodeListInfo = nodeListInfo;
	}

	@Override
	public boolean exeThread() throws Exception {
		boolean status = true;

		printLog("Start discovery node"); 

		Map<String, NodeListInfo> nodelistMap = null;
		GetValidNode gvn = null; 
		GetNodeInfo gni = null; 
		GetNodeSensor gns = null;
		SetGsmTrap sgt = null;

		// Get valid node list
		gvn = new GetValidNode();
		// Without a single target node, null is passed instead of a one-element list.
		gvn.setNodelist( nodeListInfo != null ? Arrays.asList(this.nodeListInfo) : null );
		gvn.run();
		nodelistMap = gvn.getNodelistMap(true);
		status &= gvn.getStatus().isSuccess();
		
		gni = new GetNodeInfo(nodelistMap, updateTimeThreshold);
		gni.run();
		status &= gni.getStatus().isSuccess();

		// base on round count to do some thread
		if (roundCount % CommonVariable.gsmProp.SENSOR_DATA_UPDATE_TIME_EXTENSION == 0) {
			gns = new GetNodeSensor( nodelistMap );
			gns.run();
			status &= gns.getStatus().isSuccess();
		}

		if (roundCount % CommonVariable.gsmProp.SET_GSM_TRAP_TIME_EXTENSION == 0) {
			sgt = new SetGsmTrap( nodelistMap );
			sgt.run();
			status &= sgt.getStatus().isSuccess();			 
		}

		//after discovery node, check update thread status. if == 0 => release connection
		if(ServiceManager.Update.getServiceStatus().getActiveThread() == 0){
			printLog("Release GbtUtility connections");

			//release GbtUtility connection
			GbtUtilityAPI2.releaseConnections(); 
		} else{
			printLog("Have node is in update, skip release connections");
		}

		nodelistMap = null;
		gvn = null; 
		gni = null; 
		gns = null; 
		sgt = null;
		
		printLog("Discovery node compelted");
		return status;
	}
	
}
