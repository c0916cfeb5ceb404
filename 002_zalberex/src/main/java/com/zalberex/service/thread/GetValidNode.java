/*
 * Checks BMC reachability for every node in a list, refreshes each node's connection flag, status,
 * timestamp and MAC, and rewrites its database entry. It also collects the nodes whose scan
 * succeeded with correct credentials into a map keyed by BMC IPv4. The list and map can be
 * supplied through the setters before exeThread, or are loaded and created there, and
 * getNodelistMap hands the map out, optionally clearing the field.
 */
package com.zalberex.service.thread;

import Gbt.utility.scan.ScanResultsData;

import com.zalberex.common.IPUtility;
import com.zalberex.data.Data;
import com.zalberex.db.Database;
import com.zalberex.db.mongodb.DBCommonFunction;
import com.zalberex.db.variable.NodeListInfo;
import com.zalberex.db.variable.NodeType;
import com.zalberex.log.GSMLogger;
import com.zalberex.service.ServiceManager;
import com.zalberex.service.ThreadBase;
import com.zalberex.service.variable.ThreadType;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetValidNode extends ThreadBase {
	
	private List<NodeListInfo> nodelist = null;
	private Map<String, NodeListInfo> nodelistMap = null;
	
	public GetValidNode() {
		super(ThreadType.GetValidNode);
	}

	public void setNodelist(List<NodeListInfo> nodelist) {
		this.nodelist = nodelist;
	}
	
	public List<NodeListInfo> getNodelist() {
		return nodelist;
	}

	public void setNodelistMap(Map<String, NodeListInfo> nodelistMap) {
		this.nodelistMap = nodelistMap;
	}
	
	/**
	 * With true the map is handed over and the field cleared, so a later exeThread starts with a
	 * new empty map.
	 */
	public Map<String, NodeListInfo> getNodelistMap(boolean releaseVarAfterGet) {
		if(releaseVarAfterGet)
		{
			Map<String, NodeListInfo> tempNodelistMap = nodelistMap;
			nodelistMap = null;
			return tempNodelistMap;
		}
		else
		{
			return nodelistMap;
		}				
	}
	
	@Override
	public boolean exeThread() throws Exception {
		printLog("Start check the node connection");
		boolean status = false;
		
		// A list set beforehand is used as is, otherwise the list is loaded from the database; a
		// preset map keeps its earlier entries and is added to.
		if(nodelist==null)
			nodelist = Database.exe().getNodeList();
		if(nodelistMap==null)
			nodelistMap = new HashMap<String, NodeListInfo>();
		
		try
		{
			ScanResultsData scanNode;
			// The outer loop body runs only once, ending at the break after all nodes have been
			// visited.
			for(int scanRetry;;)
	        {
	        	for(int i=0;i<nodelist.size();i++)
	        	{
	        		// Nodes under update are skipped entirely: no scan, no field changes and no
	        		// database write.
	        		if(ServiceManager.Update.inUpdate(nodelist.get(i).getBmcIPv4()))
	        		{
	        			printLog("Node ["+nodelist.get(i).getBmcIPv4()+"] is in update, skip scanning.");
	        			continue;
	        		}
	        		
	        		scanNode = Data.run().scanBMC(nodelist.get(i).getBmcIPv4(), nodelist.get(i).getAccount().getBMCUsername(), nodelist.get(i).getAccount().getBMCPassword(),true);
	        		// A failed first scan is retried up to three times with the last argument
	        		// false, so a node gets at most four attempts; the first non-null result ends
	        		// the retries.
	        		if(scanNode==null)
	        		{
	        			scanRetry = 1;
	        			while (scanRetry<=3)
	        	        {
	        				printLog("Node ["+nodelist.get(i).getBmcIPv4()+"] scanning fail, retry ("+scanRetry+"/3) scan node.");
	        				
	        				scanNode = Data.run().scanBMC(nodelist.get(i).getBmcIPv4(), nodelist.get(i).getAccount().getBMCUsername(), nodelist.get(i).getAccount().getBMCPassword(),false);
	        				if(scanNode!=null)
	    					{
	        					printLog("Node ["+nodelist.get(i).getBmcIPv4()+"] retry scanning node ok.");
	        					break;
	    					}    					
	        				scanRetry++;	        				
	        	        }
	        		}
	        		
					if(scanNode!=null)
					{
						printLog("Node ["+nodelist.get(i).getBmcIPv4()+"] scanning node ok.");
						
						nodelist.get(i).getTimestamp().setTimestamp((new Date()).getTime());
						nodelist.get(i).setBmcConnection(true);
						// Status is looked up with the MAC held before this scan; the scanned MAC
						// is applied just below.
						nodelist.get(i).setStatus(DBCommonFunction.checkNodeStatus(nodelist.get(i).getBmcMAC()));
						
						// Only a scan that reports correct credentials as true (null counts as
						// not) and also returns a MAC puts the node in the map, with the MAC
						// rewritten with ':' delimiters.
						if((scanNode.getAccountPassCorrect()!= null && scanNode.getAccountPassCorrect()) && scanNode.getBmcMacAddress()!=null)
		        		{
							nodelist.get(i).setBmcMAC(IPUtility.addMACAddressDelimiter(scanNode.getBmcMacAddress(),':'));
							// Update state is checked again because an update may have begun while
							// the node was being scanned.
							if(!ServiceManager.Update.inUpdate(nodelist.get(i).getBmcIPv4()))
								nodelistMap.put(nodelist.get(i).getBmcIPv4(), nodelist.get(i));
		        		}
					}
					else
					{
						printLog("Node ["+nodelist.get(i).getBmcIPv4()+"] scanning node fail.");
						
						nodelist.get(i).getTimestamp().setTimestamp((new Date().getTime()));
						nodelist.get(i).setBmcConnection(false);
						nodelist.get(i).setStatus(DBCommonFunction.checkNodeStatus(nodelist.get(i).getBmcMAC()));
					}
					if(!ServiceManager.Update.inUpdate(nodelist.get(i).getBmcIPv4()))
						storeNodeListData(nodelist.get(i));
	        	}
	        	break;
	        }
			status = true;
        }catch(Exception e){
        	GSMLogger.print("Check node connection fail: "+e.getMessage());
        }
		printLog("Check the nodes connection ("+nodelistMap.size()+"/"+nodelist.size()+") are complete");
        return status;
	}

	@Override
	protected boolean releaseVariable() {
		nodelist = null;
		return true;
	}

	/**
	 * The node's BMC entry is deleted before the insert, so a node whose IP fails checkIPInIPRange
	 * ends up removed from the database. exeThread ignores the returned status.
	 */
	private boolean storeNodeListData(NodeListInfo nodelistInfo)
	{
		boolean status = false;
		try 
		{
			Database.exe().deleteNodeListInfo(nodelistInfo.getBmcIPv4(),NodeType.BMC);
    		if(Database.exe().checkIPInIPRange(nodelistInfo.getBmcIPv4()))
    			status = Database.exe().insertNodeListInfo(nodelistInfo);
		}catch(Exception e) {
			GSMLogger.print("Insert/update the node list to database fail: "+e.getMessage());
		}
		return status;
	}
}
