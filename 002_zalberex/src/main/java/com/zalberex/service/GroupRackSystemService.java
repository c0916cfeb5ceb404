/*
 * Unless the connection type is redfish, queues one GroupRackSystem thread for each rack node that
 * has a real MAC and a BMC connection flag that is set.
 */
package com.zalberex.service;

import com.zalberex.common.IPUtility;
import com.zalberex.db.Database;
import com.zalberex.db.variable.NodeInfo;
import com.zalberex.db.variable.NodeListInfo;
import com.zalberex.service.thread.GroupRackSystem;
import com.zalberex.service.variable.ServiceType;

import java.util.List;

public class GroupRackSystemService extends ServiceBase {

	public GroupRackSystemService() {
		super(ServiceType.GroupRackSystem);
	}

	@Override
	public void initThread() {
		if(!Database.exe().getGSMConnectionType().equalsIgnoreCase("redfish")) {
		List<NodeInfo> racklist = Database.exe().getRackNodeInfoList();

		for (int i = 0; i < racklist.size(); i++) {
			if(!IPUtility.checkMACAddressIsFake(racklist.get(i).getBmcMAC())){
				NodeListInfo nodelist = Database.exe().getNodeListInfoByMac(racklist.get(i).getBmcMAC());
				if(nodelist.getBmcConnection()){
					GroupRackSystem grs = new GroupRackSystem(nodelist.getBmcIPv4(), racklist.get(i).getNodeInfo().getBmcType(),
							nodelist.getGroupID());
					addThreadToPool(grs);
					// Spaces submissions one second apart, so ten connected racks make a round
					// take at least ten seconds.
					try {Thread.sleep(1000);} catch(Exception e) {}
				}
			}
		}
	}
	}

}
