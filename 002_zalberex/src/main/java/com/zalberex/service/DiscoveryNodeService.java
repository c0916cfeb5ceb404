/*
 * Periodic discovery service. Each round queues one BMC discovery thread, plus one VM info thread
 * for each VM with a real MAC whose stored info is missing or older than the VM refresh period. A
 * round counter is passed to the BMC thread.
 */
package com.zalberex.service;

import com.zalberex.common.CommonVariable;
import com.zalberex.common.IPUtility;
import com.zalberex.db.Database;
import com.zalberex.db.variable.VmNodeInfo;
import com.zalberex.db.variable.VmNodeListInfo;
import com.zalberex.service.thread.DiscoveryNode;
import com.zalberex.service.thread.DiscoveryVMNodeInfo;
import com.zalberex.service.variable.ServiceType;

import java.util.Date;
import java.util.List;

public class DiscoveryNodeService extends ServiceBase {
	
	private int roundCount = 0;
	
	public DiscoveryNodeService(){
		super(ServiceType.DiscoveryNode);
	}
	
	public int getSensorPeriod(){
		// Scales the base period by the service extension and the sensor extension from the loaded
		// properties. The trap period below is built the same way.
		return getServicePeriod() * getServicePeriodExtension() * CommonVariable.gsmProp.SENSOR_DATA_UPDATE_TIME_EXTENSION;
	}
	
	public int getTrapPeriod(){
		return getServicePeriod() * getServicePeriodExtension() * CommonVariable.gsmProp.SET_GSM_TRAP_TIME_EXTENSION;
	}
	
	
	@Override
	public void initThread() {
		
		/*** Discovery BMC node ***/
		discoveryBmcNode();
		
		/*** Discovery VM node ***/
		discoveryVmNode();
		
		// Counts rounds from 0 to 999, then wraps to 0. The BMC thread is given the value from
		// before this increment.
		roundCount++;
		if (roundCount >= 1000){
			roundCount = 0;
		}
	}

	/* DiscoveryNode : Discovery BMC node */
	private void discoveryBmcNode() {
		// Multiplies the period by 60*1000, so a period of 5 becomes 300000.
		addThreadToPool(new DiscoveryNode(servicePeriod * 60 * 1000, roundCount));			
	}
	
	/* DiscoveryVMNodeInfo : Discovery VM node */
	private void discoveryVmNode() {
		// With a period of 5 and an extension of 288, the limit is 5*288*60000 = 86400000 ms.
		int discoveryVmNodePeriod = servicePeriod * CommonVariable.gsmProp.INFO_DATA_UPDATE_TIME_EXTENSION * 60 *1000; // 发现VM信息的时间周期为 servicePeriod * 288
		List<VmNodeListInfo> vmNodelist = Database.exe().getVmNodeList();
		for (int i = 0; i < vmNodelist.size(); i++) {
			if(!IPUtility.checkMACAddressIsFake(vmNodelist.get(i).getVmMAC())){
				VmNodeInfo nodeInfo = Database.exe().getVmNodeInfo(vmNodelist.get(i).getVmMAC());
				// A null ID means no stored record, so discovery runs at once. Otherwise the age
				// of the record in milliseconds is compared with the period.
				if (nodeInfo.getID() == null || (new Date().getTime() - nodeInfo.getTimestamp().getTimestamp() > discoveryVmNodePeriod)) {
					addThreadToPool(new DiscoveryVMNodeInfo(vmNodelist.get(i).getVmIPv4(), vmNodelist.get(i))
							.setThreadID(vmNodelist.get(i).getVmIPv4()));
				}
			}
		}
	}
	
}
