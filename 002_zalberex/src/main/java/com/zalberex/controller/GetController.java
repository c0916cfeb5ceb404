/*
 * Spring MVC controller whose GET and POST handlers turn stored node, group, VM, log and service
 * data into JSON strings for the web pages. Most handlers read records through the Database.exe()
 * singleton, and live BMC data comes through Data.run(). Thread state comes from ServiceManager.
 * Lookups return empty records rather than null, so handlers test getID() != null before trusting
 * a record and fall back to "N/A", "Unknown", 0 or -1 placeholders. Some handlers start or look up
 * worker threads and poll them. Others run a utility that writes a temporary file, which the
 * handler reads back. The logo handler writes image bytes instead of JSON.
 */
package com.zalberex.controller;

import Gbt.utility.Chassis.ChassisResponseData;
import Gbt.utility.Common.GbtFileWrite;
import Gbt.utility.NTP.NtpJsonData;
import Gbt.utility.SDR.record.FullSensorRecord;
import Gbt.utility.SDR.record.SensorState;
import Gbt.utility.SEL.SELEntryJSONData;
import Gbt.utility.Trap.TrapData;
import Gbt.utility.Update.UpdateType;
import Gbt.utility.bmclanconfig.BMCLanConfigData;
import Gbt.utility.bmclanconfig.BMCLanConfigIPSource;
import Gbt.utility.bmcwebutils.PhantomJSOptions;
import Gbt.utility.power.PowerLimitInfo;
import Gbt.utility.power.PowerReadingInfo;

import com.zalberex.common.CommonFunction;
import com.zalberex.common.CommonVariable;
import com.zalberex.common.Convertor;
import com.zalberex.common.IPUtility;
import com.zalberex.data.Data;
import com.zalberex.data.GbtUtilityStatus;
import com.zalberex.db.Database;
import com.zalberex.db.mongodb.DBCommonFunction;
import com.zalberex.db.utility.SearchNodeHistoryData;
import com.zalberex.db.variable.ASICType;
import com.zalberex.db.variable.BMCAccount;
import com.zalberex.db.variable.BMCType;
import com.zalberex.db.variable.GroupInfo;
import com.zalberex.db.variable.IPRange;
import com.zalberex.db.variable.NodeDataHistory;
import com.zalberex.db.variable.NodeInfo;
import com.zalberex.db.variable.NodeInfo_Search;
import com.zalberex.db.variable.NodeListInfo;
import com.zalberex.db.variable.NodeStatus;
import com.zalberex.db.variable.SnmpDestination;
import com.zalberex.db.variable.SystemConfig;
import com.zalberex.db.variable.TrapEvent;
import com.zalberex.db.variable.UpdateInfo;
import com.zalberex.db.variable.VmNodeInfo;
import com.zalberex.db.variable.VmNodeListInfo;
import com.zalberex.ipmi.utility.veraxsystems.SensorType;
import com.zalberex.log.GSMLogger;
import com.zalberex.power.PowerCommon;
import com.zalberex.rest.AgentNodeInformation;
import com.zalberex.rest.RestThread;
import com.zalberex.sel.GetSelStatus;
import com.zalberex.service.DiscoveryNodeService;
import com.zalberex.service.ServiceBase;
import com.zalberex.service.ServiceManager;
import com.zalberex.service.ThreadBase;
import com.zalberex.service.thread.DiscoveryNode;
import com.zalberex.service.thread.DiscoveryVMNodeInfo;
import com.zalberex.service.thread.SolTerminalThread;
import com.zalberex.service.variable.ServiceType;
import com.zalberex.service.variable.ThreadStatus;
import com.zalberex.service.variable.ThreadType;
import com.zalberex.update.GetGroupUpdateStatus;
import com.zalberex.updater.SFTPInfo;
import com.zalberex.updater.UpdaterClient;
import com.zalberex.variable.PowerListInfo;
import com.zalberex.xml.XML;
import com.mongodb.client.model.Filters;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.regex.Pattern;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.bson.conversions.Bson;
import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class GetController {
	/**
	 * Serves the logo image. An uploaded custom file in the custom logo folder wins; otherwise the
	 * bundled default is read from the servlet context. The response is always labelled image/jpeg
	 * and sent with no-store, no-cache and an expiry of 0, so browsers fetch it again and a newly
	 * uploaded logo shows at once.
	 */
	@RequestMapping(value = "/GSMLogo_Get/{imageName}")
	public void GSMLogo_Get(
			@PathVariable String imageName,
			HttpServletRequest request,
    		HttpServletResponse response) {
			
		InputStream is;
		byte[] responseStream = null;
		// The custom logo path is the configured folder joined directly to the file name, so the
		// folder value must end with a separator.
		File gsmLogoFile = new File(CommonVariable.pathVar.GSM_Logo_Custom_Folder + CommonVariable.webVar.GSM_Logo_Custom_Name);
		if (gsmLogoFile.exists()) {
			try {
				responseStream = Files.readAllBytes(gsmLogoFile.toPath());
			} catch (IOException e1) {
				GSMLogger.print(e1);
			}
		} else {
			is = request.getSession().getServletContext().getResourceAsStream(CommonVariable.pathVar.GSM_Logo_Default_Folder_Relative + CommonVariable.webVar.GSM_Logo_Default_Name);
			try {
				responseStream = IOUtils.toByteArray(is) ;
				is.close();
			} catch (IOException e) {
				GSMLogger.print(e);
			}
		}
		
		try{
			response.setHeader("Cache-Control", "no-store");  
			response.setHeader("Pragma", "no-cache");  
			response.setDateHeader("Expires", 0);
			response.setContentType("image/jpeg");
			ServletOutputStream response_stream=response.getOutputStream();
			// If both reads failed, responseStream is still null when it is written here.
			response_stream.write(responseStream);  
			response_stream.flush();  
			response_stream.close();  
			
		}catch(IOException e){
			GSMLogger.print(e);
		}
	}
	
//--------------------------------------------Dashboard------------------------------	
	/**
	 * API : getChartNodeStatus
	 */	
	@ResponseBody
	@RequestMapping(value = { "/getChartNodeStatus" }, method = RequestMethod.GET)
	public String getChartNodeStatus(HttpServletRequest request) {
		// Each status key gets the count that getNodeCount returns for one numeric code: 1
		// Critical, 2 NonCritical, 3 Unknown, 4 Health and 0 NoConnection.
		JSONObject jsonObject = new JSONObject();
		//the number of the node under each condition
		jsonObject.put(NodeStatus.Critical.name(), Database.exe().getNodeCount(1));
		jsonObject.put(NodeStatus.NonCritical.name(), Database.exe().getNodeCount(2));
		jsonObject.put(NodeStatus.Unknown.name(), Database.exe().getNodeCount(3));
		jsonObject.put(NodeStatus.Health.name(), Database.exe().getNodeCount(4));
		jsonObject.put(NodeStatus.NoConnection.name(), Database.exe().getNodeCount(0));
		return jsonObject.toString();
	}
	
	/**
	 * API : getChartPowerConsumption
	 */	
	@ResponseBody
	@RequestMapping(value = { "/getChartPowerConsumption" }, method = RequestMethod.GET)
	public String getChartPowerConsumption(HttpServletRequest request) {
		// Builds the dashboard power chart for at most three nodes. It takes the newest power
		// readings inside one sensor period and pairs each with the reading from exactly 24 hours
		// earlier.
		JSONObject jsonObject = new JSONObject();
		long endTime = new Date().getTime();
		long startTime = 0;
		
		DiscoveryNodeService nodeService = (DiscoveryNodeService) ServiceManager.Service.get(ServiceType.DiscoveryNode);
		if(nodeService != null){
			// The window is one sensor period in milliseconds minus 1 ms. For a 10-minute period,
			// startTime = endTime - 599999, so a sample taken exactly one period ago falls outside
			// it.
			startTime = endTime - (nodeService.getSensorPeriod() * 60 * 1000 - 1);
		}else{
			// When the discovery service is not registered, a 10-minute period is assumed.
			startTime = endTime - (10 * 60 * 1000 - 1);
		}
		
		// The calendar is set to the window end only to print the HH:mm label returned as
		// Timestamp.
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(endTime));

		ArrayList<String> node = new ArrayList<String>();
		ArrayList<Integer> power = new ArrayList<Integer>();
		ArrayList<Integer> power_24 = new ArrayList<Integer>();

		List<NodeDataHistory> dataList = Database.exe().getNodeDataHistory(startTime, endTime, "PowerConsumption.Current");
		for(int i=0; i<dataList.size(); i++){
			String mac = dataList.get(i).getBmcMAC();
			// Readings are keyed by BMC MAC, but the chart labels nodes by IP, so each MAC is
			// resolved to its current IP.
			String ip = Database.exe().getNodeIP(mac);
			
			if(!ip.equals("0.0.0.0")){
				if(!node.contains(ip)){
					int powerCurrent = dataList.get(i).getPowerConsumption().getPowerCurrent();
					
					// Negative power values are treated as invalid and skipped. They do not use up
					// one of the three chart slots.
					if(powerCurrent >= 0){
						int powerHistory24 = 0;
						// The 24-hour comparison uses the same window moved back by 86400000 ms.
						// Its first returned record gives the value; an empty result gives 0.
						List<NodeDataHistory> history_24 = Database.exe().getNodeDataHistory(mac, (startTime-86400000), (endTime-86400000), "Timestamp");
						if(history_24.size() > 0){
							powerHistory24 = history_24.get(0).getPowerConsumption().getPowerCurrent();
						}
						
						node.add(ip);
						power.add(powerCurrent);
						power_24.add(powerHistory24);
						
						// The loop stops after three distinct nodes, which caps NodeNum at 3.
						if(node.size() >= 3){
							break;
						}
					}
				}
			}
		}
		// Power becomes one flat list: first the current values, then the 24-hour-old values in
		// the same node order. With 3 nodes it holds 6 entries, indexes 0-2 for now and 3-5 for
		// yesterday.
		power.addAll(power_24);
		jsonObject.put("NodeNum", node.size());
		jsonObject.put("Node", node);
		jsonObject.put("Power", power);
		jsonObject.put("Timestamp", String.format("%02d:%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)));
		return jsonObject.toString();
	}
	
	/**
	 * API : getChartServiceTask
	 */	
	@ResponseBody
	@RequestMapping(value = { "/getChartServiceTask" }, method = RequestMethod.GET)
	public String getChartServiceTask(HttpServletRequest request) {
		// One object is built per registered service, in the sorted map's key order. Each reports
		// its active flag, thread counters and formatted start and end times.
		JSONArray jsonArray = new JSONArray();

		SortedMap<ServiceType, ServiceBase> serviceList = ServiceManager.Service.getList();
		
		for (Map.Entry<ServiceType, ServiceBase> entry : serviceList.entrySet()) {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("name", entry.getKey().getInfo());
			jsonObject.put("active", entry.getValue().getStatus().isActive());
			jsonObject.put("totalThread", entry.getValue().getStatus().getTotalThread());
			jsonObject.put("activeThread", entry.getValue().getStatus().getActiveThread());
			jsonObject.put("inQueueThread", entry.getValue().getStatus().getInQueueThread());
			jsonObject.put("completeThread", entry.getValue().getStatus().getCompleteThread());
			jsonObject.put("successThread", entry.getValue().getStatus().getSuccessThread());
			jsonObject.put("failedThread", entry.getValue().getStatus().getFailedThread());
			// Both times go through the shared database date format.
			jsonObject.put("startTime", CommonVariable.dbVar.getDateFormat().format(entry.getValue().getStatus().getStartTime()));
			jsonObject.put("endTime", CommonVariable.dbVar.getDateFormat().format(entry.getValue().getStatus().getEndTime()));
			jsonObject.put("statusMsg", entry.getValue().getStatus().getStatusMsg());
			jsonArray.put(jsonObject);
		}
		return jsonArray.toString();
	}
	
	/**
	 * API : getServiceTaskDetail
	 */	
	@ResponseBody
	@RequestMapping(value = { "/getServiceTaskDetail" }, method = RequestMethod.GET)
	public String getServiceTaskDetail(HttpServletRequest request) {
		// serviceName must be a value that ServiceType.parse accepts. The thread list of that
		// service becomes one JSON object per thread.
		String serviceName = request.getParameter("serviceName");
		List<ThreadBase> threadList = ServiceManager.Service.get(ServiceType.parse(serviceName)).getThreadList();
		
		JSONArray jsonArray = new JSONArray();
		for(int i=0; i<threadList.size(); i++){
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type", threadList.get(i).getThreadType().getValue());
			jsonObject.put("isStart", threadList.get(i).isStart());
			jsonObject.put("isComplete", threadList.get(i).isComplete());
			jsonObject.put("isSuccess", threadList.get(i).isSuccess());
			jsonObject.put("startTime", CommonVariable.dbVar.getDateFormat().format(threadList.get(i).getStartTime()));
			jsonObject.put("endTime", CommonVariable.dbVar.getDateFormat().format(threadList.get(i).getEndTime()));
			jsonObject.put("statusMsg", threadList.get(i).getStatusMsg());
			jsonArray.put(jsonObject);
		}
		return jsonArray.toString();
	}
	
	/**
	 * API : checkNodeInfo
	 */	
	@ResponseBody
	@RequestMapping(value = { "/checkNodeInfo" }, method = RequestMethod.POST)
	public String checkNodeInfo(HttpServletRequest request) {
		// Three outcomes: Failed means discovery was not possible or did not succeed, OK means
		// data already existed, and Success means fresh data was just gathered. Only Success
		// carries productName and hostName.
		final int Failed = -1;
		final int OK = 0;
		final int Success = 1;
		String[] ip = request.getParameterValues("IP");
		String productName = "Unknown";
		String hostName = "";
		JSONObject jsonObject = new JSONObject();
		// Only the first IP value is checked, even when several are posted.
		if (ip.length != 0 && ip[0] != null) {
			int res = Failed;
			String threadID;
			try{
				NodeListInfo nodelist = Database.exe().getNodeListInfo(ip[0]);
				if (nodelist.getID() != null) {
					NodeInfo node = Database.exe().getNodeInfo(nodelist.getBmcMAC());
					// A physical node is discovered again when it has no detail record, or when
					// its record still holds the "N/A" firmware and "Unknown" product
					// placeholders.
					if (node.getID() == null || (node.getID() != null && node.getBmcInfo().getFirmwareRevision().equals("N/A") && node.getBmcInfo().getProductName().equals("Unknown"))) {
						threadID = ServiceManager.Extend.addThread(new DiscoveryNode(0,0,nodelist));
						int times = 0;
						// Polls the discovery thread once a second. times reaches 61 after about
						// 61 seconds, which ends the wait even if the thread is still running; the
						// success check below then decides the result.
						while(!ServiceManager.Extend.getThreadStatus(threadID).isComplete()){
							Thread.sleep(1000);
							times++;
							if(times > 60){
								break;
							}
						}
						if (ServiceManager.Extend.getThreadStatus(threadID).isSuccess()) {
							// The node is read again by the IP's current MAC, because discovery
							// just rewrote the record.
							node = Database.exe().getNodeInfo(Database.exe().getNodeMac(ip[0]));
							productName = node.getFruInfo().get(0).getProductInfo().getProductName();
							hostName = node.getHostName();
							res = Success;
						}
					} else {
						res =  OK;
					}
				} else {
					// When the IP is not a BMC in the node list, it is tried as a VM. A VM is
					// discovered only when it has no VM detail record but does have a VM list
					// entry.
					VmNodeInfo vmNode = Database.exe().getVmNodeInfo(Database.exe().getVmNodeMac(ip[0]));
					if(vmNode.getID() == null){
						VmNodeListInfo vmlist = Database.exe().getVmNodeListInfo(ip[0]);
						if(vmlist.getID() != null){
							threadID = ServiceManager.Extend.addThread(new DiscoveryVMNodeInfo(ip[0],vmlist));
							int times = 0;
							while(!ServiceManager.Extend.getThreadStatus(threadID).isComplete()){
								Thread.sleep(1000);
								times++;
								if(times > 60){
									break;
								}
							}
							if (ServiceManager.Extend.getThreadStatus(threadID).isSuccess()) {
								productName = "VirtualMachine";
								hostName = "VirtualMachine";
								res = Success;
							}
						}
					} else {
						res = OK;
					}
				}
			} catch(Exception e) { }
			
			switch(res){
				case Failed :
					jsonObject.put("status", "Failed");
					jsonObject.put("reason", "Cannot updata target Node.");
					break;
				case OK :
					jsonObject.put("status", "OK");
					break;
				case Success :
					jsonObject.put("status", "Success");
					jsonObject.put("productName", productName);
					jsonObject.put("hostName", hostName);
					break;
			}
		}else {
			jsonObject.put("status", "Failed");
			jsonObject.put("reason", "Cannot get IP from page.");
		}
		return jsonObject.toString();
	}
	
	/**
	 * API : getNodeList
	 */	
	@ResponseBody
	@RequestMapping(value = { "/getNodeList" }, method = RequestMethod.GET)
	public String getNodeList(HttpServletRequest request) {
		// dataIndex and dataLength page the list and must be integers. dataType "node" lists BMC
		// nodes, "vm" lists VMs without a BMC, and any other value returns an empty array.
		String dataIndex = request.getParameter("dataIndex");
		String dataLength = request.getParameter("dataLength");
		String type = request.getParameter("dataType");
		JSONArray jsonArray = new JSONArray();
		if(type.equals("node")){
			List<NodeListInfo> nodeList = Database.exe().getNodeList(Integer.valueOf(dataIndex), Integer.valueOf(dataLength));
			for(int i=0; i<nodeList.size(); i++){
				NodeInfo node = Database.exe().getNodeInfo(nodeList.get(i).getBmcMAC());
				if(node.getID() != null){
					// Nodes with a detail record are merged from their list entry and detail
					// record by DBCommonFunction.getPageNodeInfo.
					jsonArray.put(DBCommonFunction.getPageNodeInfo(nodeList.get(i).toJSONObject(), node.toJSONObject()));
				} else {
					// Without a detail record, a placeholder row is built. Group ID 0 or below
					// means Non-Group. A positive ID whose group record is missing is reported as
					// "Unknown" of type "Group".
					String groupName = "N/A";
					String groupType = "Non-Group";
					if(nodeList.get(i).getGroupID() > 0){
						GroupInfo group = Database.exe().getGroupInfo(nodeList.get(i).getGroupID());
						if (group.getID() != null) {
							groupName = group.getGroupName();
							groupType = CommonVariable.bmcVar.checkSimpleGroupType(group.getGroupType());
						} else {
							groupName = "Unknown";
							groupType = "Group";
						}
					}
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("ip", nodeList.get(i).getBmcIPv4());
					jsonObj.put("mac", nodeList.get(i).getBmcMAC());
					jsonObj.put("nodeType", "SMC");
					jsonObj.put("bmcFirmware", "Unknown");
					jsonObj.put("nodePlatform", "Unknown");
					jsonObj.put("productName", "Unknown");
					jsonObj.put("hostName", "Unknown");
					jsonObj.put("groupID", nodeList.get(i).getGroupID());
					jsonObj.put("groupName", groupName);
					jsonObj.put("groupType", groupType);
					jsonObj.put("isJBOD", false);
					// nodeStatus 3 is the same code getChartNodeStatus counts as Unknown.
					jsonObj.put("nodeStatus", 3);
					jsonObj.put("vmIP", "0.0.0.0");
					jsonObj.put("vmType", "");
					jsonObj.put("hasVM", false);
					jsonObj.put("isConnected", nodeList.get(i).getBmcConnection());
					jsonObj.put("relatedSN", "");
					jsonObj.put("description", nodeList.get(i).getDescription());
					jsonArray.put(jsonObj);
				}
			}
		} else if(type.equals("vm")){
			List<VmNodeListInfo> vmNodeList = Database.exe().getVmNodeListWithoutBMC(Integer.valueOf(dataIndex), Integer.valueOf(dataLength));
			for(int i=0; i<vmNodeList.size(); i++){
				// VM rows are built as JSON text, so every value here is a JSON string, for
				// example nodeStatus "4" and hasVM "true". In the node branch these are a number
				// and booleans.
				jsonArray.put(new JSONObject("{" 
					+ "\"ip\":\"" + vmNodeList.get(i).getVmIPv4() + "\"," 
					+ "\"mac\":\"" + vmNodeList.get(i).getBmcMAC() + "\"," 
					+ "\"nodeType\":\"" + vmNodeList.get(i).getVmType().toString() + "\"," 
					+ "\"bmcFirmware\":\"N/A\","
					+ "\"nodePlatform\":\"N/A\","
					+ "\"productName\":\"VirtualMachine\"," 
					+ "\"hostName\":\"VirtualMachine\","
					+ "\"groupID\":\"0\"," 
					+ "\"groupName\":\"N/A\"," 
					+ "\"groupType\":\"N/A\","
					+ "\"isJBOD\":\"false\"," 
					+ "\"nodeStatus\":\"4\","
					+ "\"vmIP\":\"0.0.0.0\","
					+ "\"vmType\":\"N/A\"," 
					+ "\"hasVM\":\"true\"," 
					+ "\"isConnected\":\"true\""
					+ "}"));
			}
		}
		return jsonArray.toString();
	}
	
	/**
	 * API : getGroupList
	 */	
	@ResponseBody
	@RequestMapping(value = { "/getGroupList" }, method = RequestMethod.GET)
	public String getGroupList(HttpServletRequest request) {
		// Builds the group list by string concatenation. An empty group list yields
		// {"grouplist":[]}.
		String json = "";
		List<GroupInfo> groupList = Database.exe().getGroupList();
		try {
			json = "{\"grouplist\":[";
			for (int i = 0; i < groupList.size(); i++) {
				// The first entry is detected by the text still equalling the bare prefix; every
				// later entry is preceded by a comma.
				if (json.equals("{\"grouplist\":[")) {
					json += "{";
				} else {
					json += ",{";
				}
				json += "\"groupID\":\"" + groupList.get(i).getGroupID()   + "\",";
				json += "\"groupName\":\""  + groupList.get(i).getGroupName()+ "\",";
				json += "\"groupType\":\""  + CommonVariable.bmcVar.checkSimpleGroupType(groupList.get(i).getGroupType()) + "\"";
				json += "}";
			}
			json += "]}";
		} catch (Exception e) {
			GSMLogger.print(e);
		}
		return json;
	}

	/**
	 * API : getNodeList_byGroupID
	 */	
	@ResponseBody
	@RequestMapping(value = {"/getNodeList_byGroupID"}, method = RequestMethod.GET)
	public String getNodeList_byGroupID(final HttpServletRequest request) {
		String json = "";
		String groupID = request.getParameter("groupID");
		// groupID must parse as an integer. Each member becomes {"nodeip": ...}, with "vmip" added
		// only when a VM list entry exists for that node's MAC.
		List<NodeListInfo> memberList = Database.exe().getMemberList(Integer.valueOf(groupID));
		
		try{
			json = "{\"nodelist\":[";
			for(int i=0; i<memberList.size(); i++){
				if(!json.equals("{\"nodelist\":[")){
					json += ",";
				}
				json += "{\"nodeip\": \"" + memberList.get(i).getBmcIPv4() +"\"";
				// The member's MAC is looked up again from its IP before searching for a VM by BMC
				// MAC.
				VmNodeListInfo vmNode = Database.exe().getVmNodeListInfoByBmcMAC(Database.exe().getNodeMac(memberList.get(i).getBmcIPv4()) );
				if(vmNode.getID()!=null){
					json += ",\"vmip\": \"" + vmNode.getVmIPv4() +"\"";
				}
				json += "}";
			}
			json += "]}";
			return json;
			
		} catch(Exception e) {
			GSMLogger.print(e);
		}
		
		return json;
	}
	
	/**
	 * API : getGroupName
	 */
	@ResponseBody
	@RequestMapping(value={"/getGroupName"}, method= RequestMethod.GET)
	public String getGroupName(final @RequestParam(value = "groupID", defaultValue = "0") String groupID){
		String json="";
		// With the default groupID of 0, or any ID without a record, the result is
		// {"groupName":""}.
		GroupInfo group = Database.exe().getGroupInfo(Integer.valueOf(groupID));
		try{
			json = "{\"groupName\":\"";
			if(group.getID() != null){
				json += group.getGroupName();
			}
			json += "\"}";
		}catch(Exception e){
			GSMLogger.print(e);
		}
		
		return json;
	}
	
	/**
	 * API : getActionLog
	 */
	@ResponseBody
	@RequestMapping(value = { "/getActionLog" }, method = RequestMethod.GET)
	public String getActionLog(HttpServletRequest request) {
		String dataIndex = request.getParameter("dataIndex");
		String dataLength = request.getParameter("dataLength");
		JSONObject jsonObj = new JSONObject();
		// The log list is stored as its string form, so clients must parse actionLogList a second
		// time. timestampFormat tells them how to read the entry times.
		jsonObj.put("actionLogList", Database.exe().getGSMUserLog(Integer.valueOf(dataIndex), Integer.valueOf(dataLength)).toString());
		jsonObj.put("timestampFormat", "yyyy-MM-dd HH:mm:ss.SSS");
		return jsonObj.toString();
	}
	
	/**
	 * API : getEventLog
	 */
	@ResponseBody
	@RequestMapping(value = { "/getEventLog" }, method = RequestMethod.GET)
	public String getEventLog(HttpServletRequest request) {
		String dataIndex = request.getParameter("dataIndex");
		String dataLength = request.getParameter("dataLength");
		JSONObject jsonObj = new JSONObject();
		// eventLogList is a string inside the JSON, like actionLogList.
		jsonObj.put("eventLogList", Database.exe().getGSMEventLog(Integer.valueOf(dataIndex), Integer.valueOf(dataLength)).toString());
		jsonObj.put("timestampFormat", "yyyy-MM-dd HH:mm:ss.SSS");
		return jsonObj.toString();
	}
	
	/**
	 * API : CheckNodeStatus
	 */
	@ResponseBody
	@RequestMapping(value = { "/CheckNodeStatus" }, method = RequestMethod.POST)
	public String CheckNodeStatus(HttpServletRequest request) {

		// Reports what is known about one IP without contacting it. type is "Node", "VM" or empty
		// when the IP is in neither list.
		String ip = request.getParameter("IP");
		boolean isConn = false;
		boolean pwdCorr = false;
		boolean hasEvent = false;
		String type = "";
		String productName = "Unknown";
		String hostName = "Unknown";
		
		NodeListInfo nodeList = Database.exe().getNodeListInfo(ip);
		if(nodeList.getID() != null) {
			type = "Node";
			isConn = nodeList.getBmcConnection();
			// A node list MAC starting with 00:00:00 is taken as a sign that the node's MAC has
			// not been read yet, so pwdCorr starts false.
			if (!nodeList.getBmcMAC().startsWith("00:00:00")) {
				pwdCorr = true;
			}
			
			NodeInfo node = Database.exe().getNodeInfo(nodeList.getBmcMAC());
			if(node.getID() != null) {
				// For such a node, pwdCorr turns true only when the detail record's product name
				// is "Unknown". Product and host names are filled only when pwdCorr was already
				// true from the MAC.
				if (!pwdCorr) {
					if (node.getBmcInfo().getProductName().equals("Unknown")) {
						pwdCorr = true;
					}
				} else {
					// The product name comes from the first FRU entry, so a detail record with an
					// empty FRU list throws here.
					productName = node.getFruInfo().get(0).getProductInfo().getProductName();
					hostName = node.getHostName();
				}
			}
			
			List<TrapEvent> trap = Database.exe().getTrapList(nodeList.getBmcMAC());
			// Any stored trap for the MAC sets hasEvent.
			if (trap.size() > 0) {
				hasEvent = true;
			}
			
		} else {
			VmNodeListInfo vmnodeList = Database.exe().getVmNodeListInfo(ip);
			if(vmnodeList.getID() != null){
				type = "VM";
				// For a VM, pwdCorr means at least one VM MAC has been recorded.
				if(vmnodeList.getVmMacList().size() > 0){
					pwdCorr = true;
				}
			}
		}
		
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("type", type);
		jsonObject.put("productName", productName);
		jsonObject.put("hostName", hostName);
		jsonObject.put("isConn", isConn);
		jsonObject.put("pwdCorr", pwdCorr);
		jsonObject.put("hasEvent", hasEvent);
		return jsonObject.toString();
	}

	/**
	 * API : getGSMAlertCount
	 */
	@ResponseBody
	@RequestMapping(value = {"/getGSMAlertCount"}, method = RequestMethod.GET)
	public String getGSMAlertCount(){
		// Counts of 1000 or more are shown as "999...". For example 1000 gives "999..." and 999
		// gives "999".
		int count = Database.exe().getTrapCount();
		return "{\"countTotal\":\""+ (count < 1000 ? count : "999...") + "\"}";
	}
	
	/**
	 * API : advancedSearchNode
	 */
	@ResponseBody
	@RequestMapping(value = {"/advancedSearchNode"}, method = RequestMethod.GET)
	public String advancedSearchNode(HttpServletRequest request){
		// Builds a MongoDB filter from the search conditions in "jsonArray"
		JSONArray nodeList = new JSONArray();
		
		// Each element of the "jsonArray" parameter has logic, option, judge and content. The
		// elements are folded left into one filter, which is run through
		// Database.advancedSearchNode.
		try{
			Bson filter = null;
			JSONArray jsonArray = new JSONArray(request.getParameter("jsonArray"));
			for(int i=0; i<jsonArray.length(); i++){
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				String logic = jsonObj.getString("logic");
				String option = jsonObj.getString("option");
				String judge = jsonObj.getString("judge");
				String content = jsonObj.getString("content");
				
				String actualOption = "";
				// Maps each page option to its stored field path. An option not listed leaves
				// actualOption empty, so the filter targets an empty field name.
				switch(option){
					case "IPAddress" :
						actualOption = "NodeList.0.BMC IPv4";
						break;
					case "MACAddress" :
						actualOption = "BMC MAC";
						break;
					case "BMCType" :
						actualOption = "Information.BMC Type";
						break;
					case "BMCFirmwareType" :
						actualOption = "Information.BMC Firmware Type";
						break;
					case "FirmwareRevision" :
						actualOption = "BMC.Firmware Revision";
						break;
					case "BMCProductName" :
						actualOption = "BMC.Platform Name";
						break;
					case "ProductID" :
						actualOption = "BMC.Product ID";
						break;
					case "ASICType" :
						actualOption = "Information.ASIC Type";
						break;
					case "NodeDescription" :
						actualOption = "NodeList.0.Description";
						break;
					case "BoardManufacturingDate" :
						actualOption = "FRU List.Board.MfgDate";
						break;
					case "BoardManufacturer" :
						actualOption = "FRU List.Board.BoardManufacturer";
						break;
					case "BoardProductName" :
						actualOption = "FRU List.Board.BoardProductName";
						break;
					case "BoardSerialNumber" :
						actualOption = "FRU List.Board.BoardSerialNumber";
						break;
					case "ProductAssetTag" :
						actualOption = "FRU List.Product.AssetTag";
						break;
					case "ProductManufacturerName" :
						actualOption = "FRU List.Product.ManufacturerName";
						break;
					case "ProductName" :
						actualOption = "FRU List.Product.ProductName";
						break;
					case "ProductSerialNumber" :
						actualOption = "FRU List.Product.ProductSerialNumber";
						break;
					case "Vendor" :
					case "BIOSVersion" :
					case "BIOSReleaseDate" :
						// The three SMBIOS options use their own names as the last path segment,
						// for example "SMBIOS.0.0.Vendor".
						actualOption = "SMBIOS.0.0." + option;
						break;
				}
				
				Bson subFilter = null;
				switch(judge){
					case "Startwith" :
						// Content is wrapped in Pattern.quote, so characters such as "." or "*"
						// match literally. Startwith anchors at the start and Endwith at the end.
						subFilter = Filters.regex(actualOption, "^" + Pattern.quote(content));
						break;
					case "Endwith" :
						subFilter = Filters.regex(actualOption, Pattern.quote(content) + "$");
						break;
					case "Contains" :
						subFilter = Filters.regex(actualOption, ".*" + Pattern.quote(content) + ".*");
						break;
					case "Lessthan" :
						if(option.equalsIgnoreCase("BoardManufacturingDate")){
							// Less-than and greater-than are inclusive (lte/gte). For the
							// manufacturing date, content is given to the minute and ":00.000" is
							// appended so the shared date format can parse it. Other options must
							// hold a whole number for Long.valueOf.
							subFilter = Filters.lte(actualOption, CommonVariable.dbVar.getDateFormat().parse(content + ":00.000"));
						}else{
							subFilter = Filters.lte(actualOption, Long.valueOf(content));
						}
						break;
					case "Greaterthan" :
						if(option.equalsIgnoreCase("BoardManufacturingDate")){
							subFilter = Filters.gte(actualOption, CommonVariable.dbVar.getDateFormat().parse(content + ":00.000"));
						}else{
							subFilter = Filters.gte(actualOption, Long.valueOf(content));
						}
						break;
					default :
						if(option.equalsIgnoreCase("BoardManufacturingDate")){
							// Any other judge means equality. A date matches the whole minute,
							// from ":00.000" to ":59.999", so for example every time within 10:15
							// matches a content ending in 10:15.
							subFilter = Filters.and(
								Filters.gte(actualOption, CommonVariable.dbVar.getDateFormat().parse(content + ":00.000")),
								Filters.lte(actualOption, CommonVariable.dbVar.getDateFormat().parse(content + ":59.999"))
							);
						}else{
							subFilter = Filters.eq(actualOption, content);
						}
						break;
				}
				if(i == 0){
					// The first condition has nothing to join to, so only negation or none is
					// kept. A lower-case "not" passes this check, but only the exact "NOT" case
					// below negates, so "not" acts as a plain condition.
					if(!logic.equals("") && !logic.equalsIgnoreCase("not")){
						logic = "";
					}
					switch(logic){
						case "NOT" :
							filter = Filters.not(subFilter);
							break;
						case "" :
						default :
							filter = subFilter;
							break;
					}
				}else{
					// Later conditions wrap everything built so far. For A, then B with OR, then C
					// with ANDNOT, the result is not(and(or(A, B), C)), so negations cover all
					// earlier terms, not just C.
					switch(logic){
						case "OR" :
							filter = Filters.or(filter, subFilter);
							break;
						case "ANDNOT" :
							filter = Filters.not(Filters.and(filter, subFilter));
							break;
						case "ORNOT" :
							filter = Filters.not(Filters.or(filter, subFilter));
							break;
						case "AND" :
						case "" :
						default :
							filter = Filters.and(filter, subFilter);
							break;
					}
				}
			}
			// With an empty condition array, filter is still null when passed here.
			List<NodeInfo_Search> nodeInfo = Database.exe().advancedSearchNode(filter);
			for(int i=0; i<nodeInfo.size(); i++){
				JSONObject node = new JSONObject();
				node.put("bmcMac", nodeInfo.get(i).getBmcMAC());
				if(nodeInfo.get(i).getNodeListInfo().size()>0){
					node.put("bmcIP", nodeInfo.get(i).getNodeListInfo().get(0).getBmcIPv4());
					node.put("bmcConn", nodeInfo.get(i).getNodeListInfo().get(0).getBmcConnection());
				}else{
					node.put("bmcIP", "0.0.0.0");
					node.put("bmcConn", false);
				}
				node.put("bmcVer", nodeInfo.get(i).getBmcInfo().getFirmwareRevision());
				node.put("bmcType", nodeInfo.get(i).getNodeInfo().getBmcType());
				nodeList.put(node);
			}
		} catch (Exception e) {
			// A bad condition, number or date stops the search. The response is then the empty
			// array.
			GSMLogger.print(e);
		}

		return nodeList.toString();
	}
	
	/**
	 * API : getRackNodeInfo
	 */
	@ResponseBody
	@RequestMapping(value = {"/getRackNodeInfo"}, method = RequestMethod.GET)
	public String getRackNodeInfo(@RequestParam("IP") String ip){
		String nodeRackInfo = "";
		// Rack XML is fetched only for nodes whose BMC type is CMC or RMC. For other nodes the
		// empty string converts to "{}".
		NodeInfo nodeInfo = Database.exe().getNodeInfo(Database.exe().getNodeMac(ip));
		if(nodeInfo.getID() != null && (nodeInfo.getNodeInfo().getBmcType() == BMCType.CMC || nodeInfo.getNodeInfo().getBmcType() == BMCType.RMC)){
			nodeRackInfo = XML.getRackInfo(ip);
		}
		return org.json.XML.toJSONObject(nodeRackInfo).toString();
	 }
	
	/**
	 * API : getGpuInfo
	 */
	@ResponseBody
	@RequestMapping(value = { "/getGpuInfo" }, method = RequestMethod.GET)
	public String getGpuInfo(HttpServletRequest request) {
		JSONObject jsonObject = new JSONObject();
		String ip = request.getParameter("IP");
		try {
			// Uses the stored BMC credentials for the IP. An exception returns its message as
			// statusMsg instead of GPU data.
			BMCAccount bmcAccount = Database.exe().getBMCAccount(ip);
			String resultStr = Data.run().getGpuInfo(ip, bmcAccount.getBMCUsername(), bmcAccount.getBMCPassword());
			return resultStr;
		} catch (Exception e) {
			jsonObject.put("statusMsg", e.getMessage());
			return jsonObject.toString();
		}
	}
	
	/**
	 * API : getPowerReading
	 */
	@ResponseBody
	@RequestMapping(value = { "/getPowerReading" }, method = RequestMethod.GET)
	public String getPowerReading(HttpServletRequest request){
		String nodeIP = request.getParameter("nodeIP");
		BMCAccount bmcAccount = Database.exe().getBMCAccount(nodeIP);
		// A null reading gives "{}". Otherwise the reading object's own string form is returned.
		PowerReadingInfo power = Data.run().getPowerReading(nodeIP, bmcAccount.getBMCUsername(), bmcAccount.getBMCPassword());
		if(power != null){
			return power.toString();
		}else{
			return "{}";
		}
	}
	
	/**
	 * API : getPowerLimit
	 */
	@ResponseBody
	@RequestMapping(value = { "/getPowerLimit" }, method = RequestMethod.GET)
	public String getPowerLimit(HttpServletRequest request){
		String ip = request.getParameter("nodeIP");
		JSONObject jsonObj = new JSONObject();
		PowerLimitInfo limit = Data.run().getPowerLimit(ip);
		if(limit != null){
			// plValue is the limit only while the limit is activated, else -1. A failed read gives
			// -1 and zeros for the other three fields.
			jsonObj.put("plValue", limit.getActivate() ? limit.getPowerLimit() : Integer.valueOf(-1));
			jsonObj.put("spValue", limit.getSamplingPeriod());
			jsonObj.put("ctlValue", limit.getCorrectionTime());
			jsonObj.put("eaValue", limit.getPowerLimitExceptionActions().getCode());
		}else{
			jsonObj.put("plValue", -1);
			jsonObj.put("spValue", 0);
			jsonObj.put("ctlValue", 0);
			jsonObj.put("eaValue", 0);
		}
		return jsonObj.toString();
	}
	
	/**
	 * API : getSensorHistory
	 */
	@ResponseBody
	@RequestMapping(value = { "/getSensorHistory" }, method = RequestMethod.GET)
	public String getSensorHistory(HttpServletRequest request){
		String ip = request.getParameter("ip");
		String start = request.getParameter("start");
		String end = request.getParameter("end");
		String type = request.getParameter("type");
		// range must be an integer. The type "cups", in any letter case, selects power history;
		// any other type selects sensor (SDR) history.
		int range = Integer.parseInt(request.getParameter("range"));
		
		SearchNodeHistoryData nodeHistory = new SearchNodeHistoryData(ip, start, end, type, range);
		if(type.equalsIgnoreCase("cups")){
			return nodeHistory.getPowerHistory().toString();
		}else{
			return nodeHistory.getSDRHistory().toString();
		}
	}
	
	
	/**
	 * API : getSolResponse
	 */
	@ResponseBody
	@RequestMapping("/getSolResponse")
	public String getSolResponse(HttpServletRequest request){
		String ip = request.getParameter("ip");
		String type = request.getParameter("type");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("status", false);
		jsonObject.put("statusMsg", "");
		try{
			// Serial-over-LAN threads are registered under the thread type's string form joined to
			// the IP by an underscore, so this lookup finds the session started for the same IP.
			String threadID = ThreadType.Sol + "_" + ip;
			SolTerminalThread sol = (SolTerminalThread) ServiceManager.Extend.getThread(threadID);
			if(sol != null && sol.activate()){
				// type "last" returns only the latest response; any other value returns
				// getResponse().
				if(type.equals("last")){
					jsonObject.put("data", sol.getLastResponse());
				}else{
					jsonObject.put("data", sol.getResponse());
				}
				jsonObject.put("status", true);
			}else{
				jsonObject.put("statusMsg", "Sol connection is disabled");
			}
		}catch(Exception e){
			jsonObject.put("statusMsg", e.getMessage());
		}
		return jsonObject.toString();
	}
	
	/**
	 * API : getSolCharset
	 */
	@ResponseBody
	@RequestMapping("/getSolCharset")
	public String getSolCharset(HttpServletRequest request){
		String ip = request.getParameter("ip");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("status", false);
		jsonObject.put("statusMsg", "");
		try{
			// Same thread ID rule as getSolResponse. The charset is only returned while that
			// session is active.
			String threadID = ThreadType.Sol + "_" + ip;
			SolTerminalThread sol = (SolTerminalThread) ServiceManager.Extend.getThread(threadID);
			if(sol != null && sol.activate()){
				jsonObject.put("charset", sol.getCharset());
				jsonObject.put("status", true);
			}else{
				jsonObject.put("statusMsg", "Sol connection is disabled");
			}
		}catch(Exception e){
			jsonObject.put("statusMsg", e.getMessage());
		}
		
		return jsonObject.toString();
	}
	
	/**
	 * API : getPHYInfo
	 */
	@ResponseBody
	@RequestMapping(value = { "/getPHYInfo" }, method = RequestMethod.GET)
	public String getPHYInfo(HttpServletRequest request){
		String ip = request.getParameter("IP");
		String json = "{}";
		try {
			// The utility run writes its result into the temporary folder. The file name derived
			// from the IP is then read and deleted, so every request gets fresh output. If no file
			// appears, the answer is "{}".
			Data.run().bmcUtil(ip, PhantomJSOptions.PHYInfo, CommonVariable.pathVar.getBMCUtilTempPath());
			File jbodInfo = new File(CommonVariable.pathVar.getBMCUtilTempPath() + CommonVariable.fileName.getBMCUtilPHY(ip));
		    if(jbodInfo.exists()){
		    	json = FileUtils.readFileToString(jbodInfo, "utf-8");
		    	jbodInfo.delete();
		    }
		} catch (Exception e) {
			GSMLogger.print(e);
		}
		
		return json;
	}
	
	/**
	 * API : getSDRInfo
	 */
	@ResponseBody
	@RequestMapping(value = { "/getSDRInfo" }, method = RequestMethod.GET)
	public String getSDRInfo(HttpServletRequest request){
		String ip = request.getParameter("nodeIP");
		JSONObject jsonObj = new JSONObject();
		JSONObject ngObj = new JSONObject();
		JSONArray sdrArray = new JSONArray();
		
		// Sensors are read only when the chassis reports power on. Otherwise, or when the status
		// is unknown, Summary and SDR are both empty.
		ChassisResponseData power = Data.run().getChassisStatus(ip);
		if(power != null && power.getPowerOn()){
			List<FullSensorRecord> sdr = Data.run().getSDR(ip);
			if(sdr.size() > 0){
				// The summary counts sensors that are not Ok for four types: voltage, fan,
				// temperature and current. Each counter starts at 0.
				ngObj.put(SensorType.Voltage.toString(), 0);
				ngObj.put(SensorType.Fan.toString(), 0);
				ngObj.put(SensorType.Temperature.toString(), 0);
				ngObj.put(SensorType.Current.toString(), 0);
				
				for(int i=0; i<sdr.size(); i++){
					// Types are compared by their string form. Sensors of other types are still
					// listed below, but they never change the counts.
					if(sdr.get(i).getSensorState() != SensorState.Ok && 
					   (	sdr.get(i).getSensorType().toString().equals(SensorType.Voltage.toString()) ||
							sdr.get(i).getSensorType().toString().equals(SensorType.Fan.toString()) ||
							sdr.get(i).getSensorType().toString().equals(SensorType.Temperature.toString()) ||
							sdr.get(i).getSensorType().toString().equals(SensorType.Current.toString())
						)){
						ngObj.put(sdr.get(i).getSensorType().toString(), ngObj.getInt(sdr.get(i).getSensorType().toString()) + 1);
					}
					
					JSONObject sdrObj = new JSONObject();
					// Every row starts with "N/A", "Unavailable" and "0" defaults, so fields the
					// sensor cannot provide keep a placeholder.
					sdrObj.put("SensorName", "N/A");
					sdrObj.put("SensorType", "N/A");
					sdrObj.put("SensorStatus", "N/A");
					sdrObj.put("SensorReading", "Unavailable");
					sdrObj.put("LowerNonCritical", "N/A");
					sdrObj.put("UpperNonCritical", "N/A");
					sdrObj.put("LowerCritical", "N/A");
					sdrObj.put("UpperCritical", "N/A");
					sdrObj.put("LowerNonRecoverable", "N/A");
					sdrObj.put("UpperNonRecoverable", "N/A");
					sdrObj.put("UNRsettable", "0");
					sdrObj.put("UCsettable", "0");
					sdrObj.put("UNCsettable", "0");
					sdrObj.put("LNRsettable", "0");
					sdrObj.put("LCsettable", "0");
					sdrObj.put("LNCsettable", "0");
					sdrObj.put("id", "0");
					
					DecimalFormat df;
					String unit;
					// Voltage and current keep up to two decimals, for example 12.256 becomes
					// "12.26 Volts". Fan and every other type are rounded to whole numbers, for
					// example 3150.6 becomes "3151 RPM". The other types are labelled in degrees
					// Celsius.
					if(sdr.get(i).getSensorType().toString().equals(SensorType.Voltage.toString())){
						df = new DecimalFormat("#0.##");
						unit = "Volts";
					}else if(sdr.get(i).getSensorType().toString().equals(SensorType.Fan.toString())){
						df = new DecimalFormat("##");
						unit = "RPM";
					}else if(sdr.get(i).getSensorType().toString().equals(SensorType.Current.toString())){
						df = new DecimalFormat("#0.##");
						unit = "Amps";
					}else{
						df = new DecimalFormat("##");
						unit = "\u2103";
					}
					sdrObj.put("id", String.valueOf(sdr.get(i).getSensorNumber()));
					sdrObj.put("SensorName", sdr.get(i).getName());
					sdrObj.put("SensorType", sdr.get(i).getSensorType().toString());
					
					// Invalid sensors keep the "N/A" status and "Unavailable" reading.
					if(sdr.get(i).getSensorState() != SensorState.Invalid){
						sdrObj.put("SensorStatus", sdr.get(i).getSensorState().toString());
						sdrObj.put("SensorReading", df.format(sdr.get(i).getSensorReading()) + " " + unit);
					}
					
					// Each threshold is shown only when the record marks it readable. Otherwise it
					// stays "N/A".
					if(sdr.get(i).isLowerNonCriticalThresholdReadable()){
						sdrObj.put("LowerNonCritical", df.format(XML.Decimal_format(sdr.get(i).getLowerNonCriticalThreshold())));
					}
					if(sdr.get(i).isUpperNonCriticalThresholdReadable()){
						sdrObj.put("UpperNonCritical", df.format(XML.Decimal_format(sdr.get(i).getUpperNonCriticalThreshold())));
					}
					if(sdr.get(i).isLowerCriticalThresholdReadable()){
						sdrObj.put("LowerCritical", df.format(XML.Decimal_format(sdr.get(i).getLowerCriticalThreshold())));
					}
					if(sdr.get(i).isUpperCriticalThresholdReadable()){
						sdrObj.put("UpperCritical", df.format(XML.Decimal_format(sdr.get(i).getUpperCriticalThreshold())));
					}
					if(sdr.get(i).isLowerNonRecoverableThresholdReadable()){
						sdrObj.put("LowerNonRecoverable", df.format(XML.Decimal_format(sdr.get(i).getLowerNonRecoverableThreshold())));
					}
					if(sdr.get(i).isUpperNonRecoverableThresholdReadable()){
						sdrObj.put("UpperNonRecoverable", df.format(XML.Decimal_format(sdr.get(i).getUpperNonRecoverableThreshold())));
					}
					if(sdr.get(i).getSettableThresholdMask() != null){
						int maskValue=0; 
						// The mask bytes are combined big-endian with each byte masked to 0-255.
						// For example {0x01, 0x3F} gives 0x013F.
						for(int index=0;index<sdr.get(i).getSettableThresholdMask().length;index++){
							int shift = ((sdr.get(i).getSettableThresholdMask().length - 1 - index) * 8);
							maskValue += (sdr.get(i).getSettableThresholdMask()[index] & 0x000000FF) << shift;
						}
						// Each settable field holds the masked bit value, not 0/1. With mask 0x3F,
						// UNRsettable is "32", UCsettable "16", UNCsettable "8", LNRsettable "4",
						// LCsettable "2" and LNCsettable "1".
						sdrObj.put("UNRsettable", String.valueOf(maskValue & 0x00000020));
						sdrObj.put("UCsettable", String.valueOf(maskValue & 0x00000010));
						sdrObj.put("UNCsettable", String.valueOf(maskValue & 0x00000008));
						sdrObj.put("LNRsettable", String.valueOf(maskValue & 0x00000004));
						sdrObj.put("LCsettable", String.valueOf(maskValue & 0x00000002));
						sdrObj.put("LNCsettable", String.valueOf(maskValue & 0x00000001));
					}
					sdrArray.put(sdrObj);
				}
			}else{
				// A powered-on node with no sensor records gets "NG" in all four summary counters
				// and one placeholder row.
				ngObj.put(SensorType.Voltage.toString(), "NG");
				ngObj.put(SensorType.Fan.toString(), "NG");
				ngObj.put(SensorType.Temperature.toString(), "NG");
				ngObj.put(SensorType.Current.toString(), "NG");
				
				JSONObject sdrObj = new JSONObject();
				sdrObj.put("SensorName", "N/A");
				sdrObj.put("SensorType", "N/A");
				sdrObj.put("SensorStatus", "N/A");
				sdrObj.put("SensorReading", "Unavailable");
				sdrObj.put("LowerNonCritical", "N/A");
				sdrObj.put("UpperNonCritical", "N/A");
				sdrObj.put("LowerCritical", "N/A");
				sdrObj.put("UpperCritical", "N/A");
				sdrObj.put("LowerNonRecoverable", "N/A");
				sdrObj.put("UpperNonRecoverable", "N/A");
				sdrObj.put("UNRsettable", "0");
				sdrObj.put("UCsettable", "0");
				sdrObj.put("UNCsettable", "0");
				sdrObj.put("LNRsettable", "0");
				sdrObj.put("LCsettable", "0");
				sdrObj.put("LNCsettable", "0");
				sdrObj.put("id", "0");
				
				sdrArray.put(sdrObj);
			}
		}
		jsonObj.put("Summary", ngObj);
		jsonObj.put("SDR", sdrArray);
		return jsonObj.toString();
	}
	
	/**
	 * API : NodeRemoteAccess_CheckPowerStatus
	 */
	@ResponseBody
	@RequestMapping("/NodeRemoteAccess_CheckPowerStatus")
	public String NodeRemoteAccess_CheckPowerStatus(HttpServletRequest request){
		JSONObject powerObj = new JSONObject();
		String ip = request.getParameter("IP");
		NodeListInfo nodelist = Database.exe().getNodeListInfo(ip);
		NodeInfo nodeinfo = Database.exe().getNodeInfo(nodelist.getBmcMAC());
		// Power state is queried only when the BMC is connected, the system connection type is not
		// "Redfish", and the stored product name is known. Otherwise status is -1.
		if(nodelist.getBmcConnection() && !Database.exe().getGSMConnectionType().equals("Redfish") && !nodeinfo.getBmcInfo().getProductName().equals("Unknown") && !nodeinfo.getBmcInfo().getProductName().equals("N/A")){
			ChassisResponseData chassis = Data.run().getChassisStatus(ip);
			if(chassis != null){
				if(chassis.getPowerOn()){
					// status 1 means powered on, 0 off, and -1 unknown or unreachable.
					powerObj.put("status", 1);
				}else{
					powerObj.put("status", 0);
				}
			}else{
				powerObj.put("status", -1);
			}
		}else{
			powerObj.put("status", -1);
		}
		return powerObj.toString();
	}

	/**
	 * API : getNetworkTimeProtocol
	 */
	@ResponseBody
	@RequestMapping(value = { "/getNetworkTimeProtocol" }, method = RequestMethod.GET)
	public String getNetworkTimeProtocol(HttpServletRequest request) {
		String ip = request.getParameter("nodeIP");
		JSONObject jsonObj = new JSONObject();
		NodeInfo nodeinfo = Database.exe().getNodeInfo(Database.exe().getNodeMac(ip));
		// NTP settings are read only from nodes recorded with the AST2500 ASIC. Other or unknown
		// nodes get mode "0" and three empty server fields.
		if (nodeinfo.getID() != null && nodeinfo.getNodeInfo().getAsicType() == ASICType.AST2500) {
			NtpJsonData ntpData = Data.run().getNTP(ip);
			jsonObj.put("operation_mode", String.valueOf(ntpData.getOperationMode().getCode()));
			for (int i = 0; i < ntpData.getNtpServerHostData().size(); i++) {
				// Server keys come from each entry's own ID, as ntp_<id>.
				jsonObj.put("ntp_" + ntpData.getNtpServerHostData().get(i).getId(), ntpData.getNtpServerHostData().get(i).getServerHost());
			}
			// Pads up to three server keys. With one server returned, i runs from 1 to 2 and adds
			// ntp_2 and ntp_3. This assumes the returned IDs are numbered from 1.
			for (int i = ntpData.getNtpServerHostData().size(); i < 3; i++) {
				jsonObj.put("ntp_" + (i + 1), "");
			}
			jsonObj.put("udpate_frequency", String.valueOf(ntpData.getFrequency()));
			jsonObj.put("time_sync_method", "0");
		} else {
			jsonObj.put("operation_mode", "0");
			jsonObj.put("ntp_1", "");
			jsonObj.put("ntp_2", "");
			jsonObj.put("ntp_3", "");
			jsonObj.put("udpate_frequency", "0");
			jsonObj.put("time_sync_method", "0");
		}
		return jsonObj.toString();
	}
	
	/**
	 * API : getLanConfig
	 */
	@ResponseBody
	@RequestMapping(value = { "/getLanConfig" }, method = RequestMethod.GET)
	public String getLanConfig(HttpServletRequest request) {
		String ip = request.getParameter("nodeIP");
		JSONObject jsonObj = new JSONObject();
		
		BMCLanConfigData lanConf = Data.run().getLanConfig(ip);
		if (lanConf != null) {
			//ipv4
			jsonObj.put("ipv4Enabled", "Enable");
			// Any IP source other than StaticAddress is reported as DHCP. The same rule applies to
			// IPv6 below.
			if(lanConf.getIpAddressSource() == BMCLanConfigIPSource.StaticAddress){
				jsonObj.put("ipv4UseDHCP", false);
			}else{
				jsonObj.put("ipv4UseDHCP", true);
			}
			jsonObj.put("ipv4IPAddress", lanConf.getIpAddress());
			jsonObj.put("ipv4SubnetMask", lanConf.getSubnetMask());
			jsonObj.put("ipv4Gateway", lanConf.getDefaultGatewayIPAddress());
			
			//ipv6
			jsonObj.put("ipv6Enabled", lanConf.getIpv6Enable() ? "Enable" : "Disable");
			if(lanConf.getIpv6AddressSource() == BMCLanConfigIPSource.StaticAddress){
				jsonObj.put("ipv6UseDHCP", false);
			}else{
				jsonObj.put("ipv6UseDHCP", true);
			}
			jsonObj.put("ipv6IPAddress", lanConf.getIpv6Address());
			jsonObj.put("ipv6Gateway", lanConf.getIpv6RouterAddress());
			jsonObj.put("ipv6LinkLocalAddress", lanConf.getIpv6LinkLocalAddress());
		}else{
			//ipv4
			jsonObj.put("ipv4Enabled", "Enable");
			jsonObj.put("ipv4UseDHCP", true);
			jsonObj.put("ipv4IPAddress", "N/A");
			jsonObj.put("ipv4SubnetMask", "N/A");
			jsonObj.put("ipv4Gateway", "N/A");
			
			//ipv6
			jsonObj.put("ipv6Enabled", "Enable");
			jsonObj.put("ipv6UseDHCP", true);
			jsonObj.put("ipv6IPAddress", "N/A");
			jsonObj.put("ipv6Gateway", "N/A");
			jsonObj.put("ipv6LinkLocalAddress", "N/A");				
		}
		return jsonObj.toString();
	}

	/**
	 * Pages the members of one group. Each member gets its IP, MAC and connection flag, plus BMC
	 * details when a detail record exists. All three parameters default to "0" and must be
	 * integers.
	 */
	@ResponseBody
	@RequestMapping(value = {"/getNodeListWithGroupID"}, method = RequestMethod.GET)
	public String getNodeListWithGroupID(@RequestParam(value="dataIndex",defaultValue="0") String dataIndex,
											@RequestParam(value="dataLength",defaultValue="0") String dataLength,
											@RequestParam(value="groupID",defaultValue="0") String groupID){
		List<NodeListInfo> memberList = Database.exe().getMemberList(Integer.valueOf(groupID),Integer.valueOf(dataIndex),Integer.valueOf(dataLength));
		JSONObject jsonObj=new JSONObject("{\"NodeList\":[]}");

		try{
			
			for(int i=0; i < memberList.size(); i++ ){

				JSONObject member = new JSONObject();
				member.put("IP",memberList.get(i).getBmcIPv4());
				member.put("MAC",memberList.get(i).getBmcMAC());
				member.put("Connection",memberList.get(i).getBmcConnection());
				NodeInfo node = Database.exe().getNodeInfo(memberList.get(i).getBmcMAC());
				if(node.getID() != null){
					
					member.put("Type", node.getNodeInfo().getBmcType());
					member.put("FirmwareType", node.getNodeInfo().getBmcFirmwareType());
					member.put("BMCVersion", node.getBmcInfo().getFirmwareRevision());
					member.put("isJBOD", node.getNodeInfo().getJbodProduct());
				}else{
					
					// Without a detail record, placeholders are written; here the version key is
					// "Version", not "BMCVersion".
					member.put("Type", "N/A");
					member.put("FirmwareType", "N/A");
					member.put("Version", "N/A");
					member.put("isJBOD", false);
				}
				
				jsonObj.getJSONArray("NodeList").put(member);
			}
		}catch(Exception e){
			GSMLogger.print(e);
		}
		return jsonObj.toString();
	}

	
	/**
	 * Pages the nodes from the reverse member query for groupID and keeps only SMC-type nodes.
	 * Nodes without a detail record count as Unknown and are dropped, so a page can hold fewer
	 * than dataLength entries.
	 */
	@ResponseBody
	@RequestMapping(value = {"/getNodeListWithoutGroupID"}, method = RequestMethod.GET)
	public String getNodeListWithoutGroupID(@RequestParam(value="dataIndex",defaultValue="0") String dataIndex,
											@RequestParam(value="dataLength",defaultValue="0") String dataLength,
											@RequestParam(value="groupID",defaultValue="0") String groupID){
		List<NodeListInfo> memberList = Database.exe().getMemberListReverse(Integer.valueOf(groupID),Integer.valueOf(dataIndex),Integer.valueOf(dataLength));
		JSONObject jsonObj=new JSONObject("{\"NodeList\":[]}");
		try{
			for(int i=0; i < memberList.size(); i++ ){
				BMCType nodeType = BMCType.Unknown;
				NodeInfo node = Database.exe().getNodeInfo(memberList.get(i).getBmcMAC());
				if(node.getID() != null){
					nodeType = node.getNodeInfo().getBmcType();
				}
				if(nodeType == BMCType.SMC){
					JSONObject member = new JSONObject();
					member.put("IP",memberList.get(i).getBmcIPv4());
					member.put("MAC",memberList.get(i).getBmcMAC());
					member.put("Type",nodeType);
				
					jsonObj.getJSONArray("NodeList").put(member);
				}
			}
		}catch(Exception e){
			GSMLogger.print(e);
		}
		
		return jsonObj.toString();
	}



	@ResponseBody
	@RequestMapping(value = {"/viewBIOSInfo"}, method = RequestMethod.GET)
	public String viewBIOSInfo(HttpServletRequest request) {
		// Turns the stored SMBIOS data into a list of text blocks, one per SMBIOS type, ordered by
		// type number.
		JSONObject smbios = new JSONObject("{\"biosInfo\":[]}");
		
		NodeInfo nodeInfo = Database.exe().getNodeInfo(Database.exe().getNodeMac(request.getParameter("IP")));
		JSONObject smbiosInfo = nodeInfo.getSmbiosInfo().toJSONObject();
		if (smbiosInfo.length() > 0) {
			
			List<Integer> keyList = new ArrayList<Integer>();
			for(Iterator<String> keys = smbiosInfo.keys(); keys.hasNext();) {
			    
				// Keys are parsed to integers before sorting, so type 10 sorts after type 2 rather
				// than after type 1. A key that is not a number throws.
				keyList.add(Integer.valueOf(keys.next()));
			}
			Collections.sort(keyList);

			for(int i = 0; i < keyList.size(); i++) {
				ArrayList<String> typeInfoArray = new ArrayList<String>();
				
				JSONArray jsonArray = smbiosInfo.getJSONArray(String.valueOf(keyList.get(i)));
				
				for(int j=0;j<jsonArray.length();j++){
					// Each entry adds its SmbiosType line, then one "* key: value" line for every
					// other field. All entries of the same type share one block.
					typeInfoArray.add(jsonArray.getJSONObject(j).getString("SmbiosType"));
					for (String key : jsonArray.getJSONObject(j).keySet()) {
						if (key.equals("SmbiosType")) {
							continue;
						}
						typeInfoArray.add("* " + key + ": " + jsonArray.getJSONObject(j).get(key));
					}							
				}
				
				smbios.getJSONArray("biosInfo").put(typeInfoArray);
			}
		}
		else {
			// A node without SMBIOS data gets one block with a failure message.
			ArrayList<String> typeInfoArray = new ArrayList<>();

			typeInfoArray.add("Get BIOS data failed");
			typeInfoArray.add("No Data...");
			
			smbios.getJSONArray("biosInfo").put(typeInfoArray);
		}

		return smbios.toString();
	}

	/**
	 * API : getNodeSEL
	 */
	@ResponseBody
	@RequestMapping(value = { "/getNodeSEL" }, method = RequestMethod.GET)
	public String getNodeSEL(@RequestParam("IP") String ip){

		// Starts with an empty event list and isConn true. Entries are added only for a known,
		// connected BMC.
		JSONObject sel = new JSONObject("{\"NodeSEL\":{\"sel\":[]}, \"isConn\":true}");
		NodeListInfo node = Database.exe().getNodeListInfo(ip);
		try {
			if(node.getID() != null && node.getBmcConnection()){
				NodeInfo nodeInfo = Database.exe().getNodeInfo(node.getBmcMAC());
				String gsmConnection = Database.exe().getGSMConnectionType();
				boolean supportRedfish = nodeInfo.getNodeInfo().getRedfishSupport();
				// CommonFunction.dataProtocol picks the protocol from the system connection type
				// and the node's Redfish support. When it picks redfish, no events are read, so
				// the placeholder row below is used.
				boolean redfishProtocol = CommonFunction.dataProtocol(gsmConnection, supportRedfish).equalsIgnoreCase("redfish");
				List<SELEntryJSONData> data;
				if (redfishProtocol) {
					data = new ArrayList<SELEntryJSONData>();
				} else {
					data = Data.run().getSEL(ip);
				}
						
				if(data.size() > 0){
					// The node's sensor map lets CommonFunction.structureSummary name sensors by
					// number in each summary.
					Map<Integer, String> sensorMap = Database.exe().getNodeSensorMap(node.getBmcMAC());
					for(int i = 0; i < data.size(); i++) {
						JSONObject event = new JSONObject();
						event.put("RawData", Convertor.ByteArrayToFormattedHexString(data.get(i).getRaw_data()));
						event.put("SensorType", data.get(i).getSensorType().toString());
						if( !redfishProtocol) {
							event.put("Timestamp", CommonVariable.dbVar.getDateFormat().format(data.get(i).getTimestamp()));
							event.put("RecordID", data.get(i).getRecordId().intValue());
							event.put("SensorNumber", data.get(i).getSensorNumber());
							event.put("Source", data.get(i).getRecordType().toString());
							event.put("EventDir", data.get(i).getEventDirection().toString());
							event.put("Description", data.get(i).getEventType().toString());
							
							GetSelStatus getSelStatus = new GetSelStatus();
							// Severity is judged from the raw record with its first two bytes
							// skipped.
							String severity = getSelStatus.SelServerity(Arrays.copyOfRange(data.get(i).getRaw_data(), 2, data.get(i).getRaw_data().length));
							event.put("Severity", severity);
						}
						
						event.put("Summary", CommonFunction.structureSummary(data.get(i),sensorMap));
						sel.getJSONObject("NodeSEL").getJSONArray("sel").put(event);
					}

				}
			}
		} catch (Exception e) {
			GSMLogger.print(e);
		}
		// An empty list, whether from no connection, no events or an error, gets one "N/A" row and
		// isConn false. The page cannot tell these cases apart.
		if(sel.getJSONObject("NodeSEL").getJSONArray("sel").length() == 0){
			JSONObject empty = new JSONObject();
			empty.put("RawData", "N/A");
			empty.put("SensorType", "N/A");
			empty.put("Description", "N/A");
			empty.put("SensorNumber", 0);
			empty.put("Summary", "N/A");
			empty.put("Severity", "N/A");
			empty.put("RecordID", 0);
			empty.put("Timestamp", "N/A");
			empty.put("Source", "N/A");
			empty.put("EventDir", "N/A");
			sel.put("isConn", false);
			sel.getJSONObject("NodeSEL").getJSONArray("sel").put(empty);
		}
		
		//Export record
		try{
			String log;
			ArrayList<String> records = new ArrayList<String>();
			// Fixed-width columns of 20, 30, 70, 15, 15 and 30 characters, left-aligned, matching
			// the header line and separator below.
			String pattern = "%1$-20s%2$-30s%3$-70s%4$-15s%5$-15s%6$-30s";
			String separator = System.getProperty("line.separator");
			records.add(String.format(pattern, "Source", "Timestamp", "Description", "Sensor number", "Event dir", "Sensor type"));
			records.add(separator);
			records.add("====================================================================================================================================================================================");
			records.add(separator);
			for(int i=0; i<sel.getJSONObject("NodeSEL").getJSONArray("sel").length(); i++){
				JSONObject selData = sel.getJSONObject("NodeSEL").getJSONArray("sel").getJSONObject(i);
				// Reads every column by key, so each row must carry all six fields. The
				// placeholder row and IPMI entries both do.
				log = String.format(pattern, selData.getString("Source"), selData.getString("Timestamp"), selData.getString("Description"), selData.getInt("SensorNumber"), selData.getString("EventDir"), selData.getString("SensorType"));
				records.add(log + separator);
			}
			// The file name is built from the IP through IPUtility.convertIPv6FileName plus
			// "_SEL.log". The name is returned as logFile so the page can download the export.
			String logFile = IPUtility.convertIPv6FileName(ip) + "_SEL.log";
			new GbtFileWrite(CommonVariable.pathVar.getSELTempPath() + logFile, records, false);
			sel.put("logFile", logFile);
		} catch (Exception e) {
			GSMLogger.print(e);
		}
        return sel.toString();                                                        
	}

	@ResponseBody
	@RequestMapping(value = {"/getNodeTrap"}, method = RequestMethod.GET)
	public String getNodeTrap(final HttpServletRequest request) {
		String ip = request.getParameter("nodeIP");
		JSONArray jsonArray = new JSONArray();
		// Lists the trap destinations read live from the BMC. The isAST2400 flag comes from the
		// stored record and is false when none exists.
		List<TrapData> trapDataList = Data.run().getTrap(ip);
		for (int i = 0; i < trapDataList.size(); i++) {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("trapID", trapDataList.get(i).getDestination_id());
			jsonObj.put("trapEnabled", String.valueOf(trapDataList.get(i).getEnable()));
			jsonObj.put("trapIpType", trapDataList.get(i).getIp_type().toString());
			jsonObj.put("trapDestination", trapDataList.get(i).getDestination_ip());
			jsonArray.put(jsonObj);
		}

		JSONObject jsonObj = new JSONObject();
		NodeInfo nodeInfo = Database.exe().getNodeInfo(Database.exe().getNodeMac(ip));
		if (nodeInfo.getID() != null && nodeInfo.getNodeInfo().getAsicType() == ASICType.AST2400) {
			jsonObj.put("isAST2400", true);
		} else {
			jsonObj.put("isAST2400", false);
		}
		jsonObj.put("dataArray", jsonArray);

		return jsonObj.toString();
	}
	
	@ResponseBody
	@RequestMapping(value = { "/nodeUpdateStatus" }, method = RequestMethod.GET)
	public String nodeUpdateStatus(final HttpServletRequest request) {
		JSONObject status = new JSONObject();
		try {	
			UpdateInfo updateStatus = Database.exe().getNodeUpdateInfo(Database.exe().getNodeMac(request.getParameter("IP")));
			if (updateStatus != null) {
			    String updateType = "";
			    String statusPercent = "100%";
			    
			    // Any type that UpdateType.parse recognises is shown as "Firmware". Other types
			    // are shown by their stored name.
			    if (UpdateType.parse(updateStatus.getType(), null) != UpdateType.UNKNOWN) {
			        updateType = "Firmware";
                } else {
                    updateType = updateStatus.getType();
                }

			    // The percent is the text after the last " : ". For example "Update progress :
			    // 45%" gives "45%". Other messages keep "100%".
			    if (updateStatus.getStatus().getStatusMsg().contains("Update progress")) {
			    	String[] statusMsgArray = updateStatus.getStatus().getStatusMsg().split(" : ");
			        if (statusMsgArray.length > 0) {
			        	statusPercent = statusMsgArray[statusMsgArray.length - 1];
			        }
			    }
				
			    status.put("updateType", updateType);
				status.put("isStart", updateStatus.getStatus().isStart());
				status.put("isComplete", updateStatus.getStatus().isComplete());
				status.put("isSuccess", updateStatus.getStatus().isSuccess());
				status.put("statusMsg", updateStatus.getStatus().getStatusMsg());
				status.put("statusPercent", statusPercent);
			}
		} catch (Exception e) {
			GSMLogger.print("Get the update status failed: " + e.getMessage());
		}
		// The six fields are only all present when the record was read without error. A null
		// record or an exception halfway leaves fewer, and all six are replaced by a failed-status
		// answer.
		if (status.length() < 6) {
		    status.put("updateType", "Unknown");
		    status.put("isStart", true);
            status.put("isComplete", true);
            status.put("isSuccess", false);
            status.put("statusMsg", "Get the update status failed");
            status.put("statusPercent", "100%");
		}
		return status.toString();
	}
	
	@ResponseBody
	@RequestMapping(value = {"/nodeUpdateVersion"}, method = RequestMethod.GET)
	public String nodeUpdateVersion(HttpServletRequest request) {
		JSONObject json = new JSONObject();
		NodeInfo nodeInfo = Database.exe().getNodeInfo(Database.exe().getNodeMac(request.getParameter("nodeIP")));
		if(nodeInfo.getID() != null){
			json.put("bmcVersion", nodeInfo.getBmcInfo().getFirmwareRevision());
			// BIOS version comes from the first SMBIOS type 0 entry, or "N/A" when there is none.
			json.put("biosVersion", nodeInfo.getSmbiosInfo().getType0().size()>0?nodeInfo.getSmbiosInfo().getType0().get(0).getBIOSVersion():"N/A");
		}else{
			json.put("bmcVersion", "N/A");
			json.put("biosVersion", "N/A");
		}
		
		return json.toString();
	}
	
	/**
	 * Get the IP address of the node, then check if GSM  Agent can be connected.
	 */
	@ResponseBody
	@RequestMapping("/getAgentInfo")
	public String getAgentInfo(final @RequestParam("bmcIP") String bmcIP) {
		// Resolves the agent IP for the BMC and whether the agent answers. The other agent
		// handlers receive both values back from the page.
		AgentNodeInformation agentNodeInfo = new AgentNodeInformation(bmcIP);
		
		JSONObject json = new JSONObject();
		json.put("agentIP", agentNodeInfo.getAgentIP());
		json.put("isAlive", agentNodeInfo.isAlive());
		
		return json.toString();
	}
    
    /**
	 * get the system information of agent
	 */
	@ResponseBody
	@RequestMapping("/getAgentSystem")
	public String getAgentSystem(final @RequestParam("bmcIP") String bmcIP,
			final @RequestParam("agentIP") String agentIP,
			final @RequestParam("isAlive") boolean isAlive)
	{
		AgentNodeInformation agentNodeInfo = new AgentNodeInformation(bmcIP, agentIP, isAlive);
		
		String agentSystemXMLString = agentNodeInfo.GetAgentSystem();
		
		// The agent returns XML, which org.json converts to JSON. The network and PCI handlers
		// below do the same.
		return org.json.XML.toJSONObject(agentSystemXMLString).toString();
	}
	
	/**
	 * get the network card information of agent
	 */
	@ResponseBody
	@RequestMapping("/getAgentNetwork")
	public String getAgentNetwork(final @RequestParam("bmcIP") String bmcIP,
			final @RequestParam("agentIP") String agentIP,
			final @RequestParam("isAlive") boolean isAlive)
	{
		AgentNodeInformation agentNodeInfo = new AgentNodeInformation(bmcIP, agentIP, isAlive);
		
		String agentNetworkXMLString = agentNodeInfo.GetAgentNetwork();
		
		return org.json.XML.toJSONObject(agentNetworkXMLString).toString();
	}
	
	/**
	 * get the PCI card information of agent
	 */
	@ResponseBody
	@RequestMapping("/getAgentPCI")
	public String getAgentPCI(final @RequestParam("bmcIP") String bmcIP,
			final @RequestParam("agentIP") String agentIP,
			final @RequestParam("isAlive") boolean isAlive)
	{
		AgentNodeInformation agentNodeInfo = new AgentNodeInformation(bmcIP, agentIP, isAlive);
		
		String agentPCIXMLString = agentNodeInfo.GetAgentPCI();
		
		return org.json.XML.toJSONObject(agentPCIXMLString).toString();
	}

	/**
	 * Get the hardware information of raid card
	 */
	@ResponseBody
	@RequestMapping("/getRaidHWInfo")
	public String getRaidHWInfo(final @RequestParam("bmcIP") String bmcIP) {
		// Reads RAID details from the BMC's REST interface with the stored credentials. Any
		// failure, including an empty result, leaves Status false and an empty RAIDInfo list.
		String jsonString = "{\"Status\":false, \"RAIDInfo\":[]}";
		
		try {
			BMCAccount account = Database.exe().getBMCAccount(bmcIP);
			RestThread rt = new RestThread(
					account.getBMCUsername(),
					account.getBMCPassword(),
					bmcIP,
					CommonVariable.amiREST.RAID_INFO_URI,
					"GET",
					null);
			rt.run();
			// Waits half a second after run() before checking completion.
			Thread.sleep(500);
			
			if (rt.isComplete() && !rt.isError() && rt.getResult() != null && !rt.getResult().equals("")) {
				// The REST result is inserted as raw JSON text, so it must already be valid JSON.
				jsonString = "{\"Status\":true, \"RAIDInfo\":" + rt.getResult() + "}";
			}

		} catch (Exception e) {
		}
		
		return jsonString;
	}
	
	/**
	 * Get the SMART/RAID information
	 */
	@ResponseBody
	@RequestMapping("/getSmartRAID")
	public String getSmartRAID(
			final @RequestParam("bmcIP") String bmcIP,
			final HttpServletRequest request) {
		String ipAddress = request.getRemoteAddr();
		if (ipAddress.equals("0:0:0:0:0:0:0:1")) {
			ipAddress = "127.0.0.1";
		}

		String user = request.getUserPrincipal().getName();

		String jsonStr = "{\"MDU\":[],\"HDD\":[]}";
		
		// The utility writes the SMART/RAID data to a temporary file. Its lines are trimmed and
		// joined into one JSON string.
		GbtUtilityStatus status = Data.run().bmcUtil(bmcIP, PhantomJSOptions.GetSmartHDD, CommonVariable.pathVar.getBMCUtilTempPath());
		if (status.isSuccess()) {
			try {
				BufferedReader br = new BufferedReader(new FileReader(CommonVariable.pathVar.getBMCUtilTempPath() + CommonVariable.fileName.getBMCUtilSMART(bmcIP)));
				StringBuilder sb = new StringBuilder();
			    String line = br.readLine();

			    while (line != null) {
					sb.append(line.trim());
					line = br.readLine();
			    }
			    jsonStr = sb.toString();
			    br.close();
			} catch (Exception e) {
				GSMLogger.print(e);
			}
			
			// The action log records SUCCESS or FAILURE from the utility status alone. A later
			// error reading the file still logs SUCCESS and returns the empty default.
			GSMLogger.insertUserActionLog(user, ipAddress, "DOWNLOAD", "Get SMART/RAID information of " + bmcIP, "SUCCESS");
		} else {
			GSMLogger.insertUserActionLog(user, ipAddress, "DOWNLOAD", "Get SMART/RAID information of " + bmcIP, "FAILURE");
		}
		
		return jsonStr;
	}
	
	@ResponseBody
	@RequestMapping("/getRemoteBIOSSetup")
	public String getRemoteBIOSSetup(@RequestParam("bmcIP") String  bmcIP,
			final HttpServletRequest request){
		BMCAccount account = Database.exe().getBMCAccount(bmcIP);
		JSONObject attrList = null;
		JSONObject attrValue = null;
		
		// The stored BMC username and password are passed twice, filling both credential pairs the
		// call takes. Values are fetched only when the attribute list was read, and missing parts
		// are returned as empty objects.
		attrList = Data.run().getBiosSetupAttributesList(bmcIP, account.getBMCUsername(),account.getBMCPassword(),account.getBMCUsername(),account.getBMCPassword());
		if (attrList != null) {
			attrValue = Data.run().getBiosSetupAttributesValue(bmcIP, account.getBMCUsername(), account.getBMCPassword(), account.getBMCUsername(), account.getBMCPassword());
		}
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("attrList", attrList != null ? attrList : new JSONObject());
		jsonObj.put("attrValue", attrValue != null ? attrValue : new JSONObject());
		
		return jsonObj.toString();
	}
	
	@ResponseBody
	@RequestMapping(value = { "/nodeUpdateLog" }, method = RequestMethod.GET)
	public String nodeUpdateLog(final HttpServletRequest request) {
		String logMsg = "";
		// Log lines are joined with <br> for display in HTML.
		List<String> updateLog = Database.exe().getNodeUpdateStatusLog(Database.exe().getNodeMac(request.getParameter("IP")));
		if (updateLog != null) {
			for(int i = 0; i < updateLog.size(); i++) {
				logMsg += updateLog.get(i) + "<br>";
			}
		}
		JSONObject jsonObj = new JSONObject();
		// append stores the value inside a JSON array, so the result looks like {"log":["..."]}. A
		// missing or empty log gives "No log".
		jsonObj.append("log", !logMsg.equals("") ? logMsg : "No log");
		return jsonObj.toString();
	}
	
	@ResponseBody
	@RequestMapping(value = { "/groupNodeUpdateStatus" }, method = RequestMethod.GET)
	public String groupNodeUpdateStatus(HttpServletRequest request) {
		String groupId = request.getParameter("ID");
		// GetGroupUpdateStatus builds the status of every node in the group named by the ID
		// parameter.
		GetGroupUpdateStatus getGroupUpdateStatus = new GetGroupUpdateStatus();
		getGroupUpdateStatus.setGroupId(groupId);
		return getGroupUpdateStatus.getStatusJsonObj().toString();
	}
	
	@ResponseBody
	@RequestMapping(value = { "/getGroupEventList" }, method = RequestMethod.GET)
	public String getGroupEventList(HttpServletRequest request) {
		int groupID = Integer.valueOf(request.getParameter("groupID"));
		int dataIndex = Integer.valueOf(request.getParameter("dataIndex"));
		int dataLength = Integer.valueOf(request.getParameter("dataLength"));
		
		JSONObject jsonObj = new JSONObject();
		// The event list is stored as its string form, like the action and event logs.
		jsonObj.put("eventList", Database.exe().getGroupLog(groupID,dataIndex,dataLength).toString());
		jsonObj.put("timestampFormat", "yyyy-MM-dd HH:mm:ss.SSS");
		
		return jsonObj.toString();
	}

	@ResponseBody
	@RequestMapping(value = {"/getPowerConsumption"}, method = RequestMethod.GET)
	public String getPowerConsumption(HttpServletRequest request) {
		// GroupID must be an integer. Each member's current and average power, and its limit, are
		// reported, and totals are computed from the collected list.
		String groupID = request.getParameter("GroupID");
		int groupId = Integer.valueOf(groupID);
		int Total = 0;
		int TotalAverage = 0;
		JSONObject jsonObj = new JSONObject("{\"PowerConsumptionList\":[]}");
		
		ArrayList<PowerListInfo> powerList = new ArrayList<PowerListInfo>();
		
		List<NodeListInfo> memberList = Database.exe().getMemberList(groupId);
		
		for (int i = 0; i < memberList.size(); i++) {
			
			JSONObject member = new JSONObject();
			NodeInfo nodeInfo = new NodeInfo();
			PowerListInfo powerInfo = new PowerListInfo();
			powerInfo.BMCIP = memberList.get(i).getBmcIPv4();
			powerInfo.BMCMAC = memberList.get(i).getBmcMAC();
			member.put("BMCIP", powerInfo.BMCIP);
			member.put("BMCMAC", powerInfo.BMCMAC);
			
			nodeInfo = Database.exe().getNodeInfo(memberList.get(i).getBmcMAC());
			long currentTime = new Date().getTime();
			long startTime = 0;
			long endTime = 0;
			
			DiscoveryNodeService nodeService = (DiscoveryNodeService) ServiceManager.Service.get(ServiceType.DiscoveryNode);
			if(nodeService != null){
				// Unlike the dashboard chart, this window reaches one sensor period on both sides
				// of now. For a 10-minute period it is [now - 600000, now + 600000].
				startTime = currentTime - (nodeService.getSensorPeriod() * 60 * 1000);
				endTime   = currentTime + (nodeService.getSensorPeriod() * 60 * 1000);
			}else{
				startTime = currentTime-(10 * 60 * 1000);
				endTime   = currentTime + (10 * 60 * 1000);
			}
			
			List<NodeDataHistory> nodeDataHistoryList = Database.exe().getNodeDataHistory(powerInfo.BMCMAC, startTime, endTime, "Timestamp");
			if (nodeDataHistoryList.size() > 0) {
				powerInfo.Value = String.valueOf(nodeDataHistoryList.get(0).getPowerConsumption().getPowerCurrent());
				powerInfo.Average = String.valueOf(nodeDataHistoryList.get(0).getPowerConsumption().getPowerAverage());
				// Readings are shown only for the four product names listed. Other products get
				// "-1" even when a reading exists.
				if (nodeInfo.getBmcInfo().getProductName().equals("Grantley")||
					nodeInfo.getBmcInfo().getProductName().equals("Purley")||
					nodeInfo.getBmcInfo().getProductName().equals("AMD Naples")||
					nodeInfo.getBmcInfo().getProductName().equals("AMD ROME")) {
					member.put("Value", powerInfo.Value);
					member.put("Average", powerInfo.Average);
				}
				else {
					member.put("Value", "-1");
					member.put("Average", "-1");
				}
				
			} else {
				// With no reading in the window, the listed products show "0" and the rest "-1".
				if (nodeInfo.getBmcInfo().getProductName().equals("Grantley")||
					nodeInfo.getBmcInfo().getProductName().equals("Purley")||
					nodeInfo.getBmcInfo().getProductName().equals("AMD Naples")||
					nodeInfo.getBmcInfo().getProductName().equals("AMD ROME")) {
						powerInfo.Value = "0";
						powerInfo.Average = "0";
						member.put("Value", powerInfo.Value);
						member.put("Average", powerInfo.Average);
					}
				 else {
					powerInfo.Value = "-1";
					powerInfo.Average = "-1";
					member.put("Value", powerInfo.Value);
					member.put("Average", powerInfo.Average);
				}
					
			}
			
			PowerLimitInfo powerLimitInfo = Data.run().getPowerLimit(powerInfo.BMCIP);
			if(powerLimitInfo != null) {
				// The limit is taken whether or not it is activated. A failed read gives "0".
				powerInfo.Limit = powerLimitInfo.getPowerLimit().toString();
			}else {
				powerInfo.Limit = "0";
			}

			
			member.put("Limit", powerInfo.Limit);

			powerList.add(powerInfo);
			jsonObj.getJSONArray("PowerConsumptionList").put(member);
		}

		// PowerCommon computes Total and TotalAverage from the string values gathered above,
		// including the "0" and "-1" placeholders.
		Total = PowerCommon.getTotalPower(powerList);
		TotalAverage = PowerCommon.getTotalAveragePower(powerList);
		jsonObj.put("Total", Total);
		jsonObj.put("TotalAverage", TotalAverage);
		return jsonObj.toString();
	}
	
	@ResponseBody
	@RequestMapping(value = {"/getGroupTrap"}, method = RequestMethod.GET)
	public String getGroupTrap(HttpServletRequest request) {
		String groupId = request.getParameter("groupId");
		JSONArray jsonArray = new JSONArray();
		GroupInfo groupInfo = Database.exe().getGroupInfo(Integer.parseInt(groupId));
		// The group's stored trap destinations are listed in the same shape as getNodeTrap, plus
		// the group's ID, name and type.
		List<SnmpDestination> groupTrapList = groupInfo.getTrap().getTrapIP();
		for (int i = 0; i < groupTrapList.size(); i++) {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("trapID", groupTrapList.get(i).getDestID());
			jsonObj.put("trapEnabled", String.valueOf(groupTrapList.get(i).getDestEnable()));
			jsonObj.put("trapIpType", groupTrapList.get(i).getDestType());
			jsonObj.put("trapDestination", groupTrapList.get(i).getDestIP());
			jsonArray.put(jsonObj);
		}

		JSONObject jsonObj = new JSONObject();
		jsonObj.put("ID", groupId);
		jsonObj.put("Name", groupInfo.getGroupName());
		jsonObj.put("GroupType", groupInfo.getGroupType());
		jsonObj.put("dataArray", jsonArray);

		return jsonObj.toString();
	}
	
	@ResponseBody
	@RequestMapping(value = { "/getDeploymentList" }, method = RequestMethod.GET)
	public String getDeploymentList() {
		JSONObject jsonObj = new JSONObject();
		// The deployment list is a string inside the JSON, with its timestamp format alongside.
		jsonObj.put("deployList", Database.exe().getDeploymentList().toString());
		jsonObj.put("timestampFormat", "yyyy-MM-dd HH:mm:ss.SSS");
		return jsonObj.toString();
	}

	@ResponseBody
	@RequestMapping(value = {"/getGSMAlertList"}, method = RequestMethod.GET)
	public String getGSMAlertList(@RequestParam(value = "dataIndex", defaultValue = "0") String dataIndex,
											@RequestParam(value = "dataLength", defaultValue = "0") String dataLength
			){
		
		// Pages the node list and joins each node's stored traps into one alert row. The JSON is
		// built by string concatenation.
		List<NodeListInfo> nodelist = Database.exe().getNodeList(Integer.valueOf(dataIndex), Integer.valueOf(dataLength));
		String json = "{\"AlertList\":[";
		try {
			for (int i = 0; i < nodelist.size(); i++) {
				String descriptionString = "";
				NodeStatus nodeStatus = NodeStatus.Health;
				List<TrapEvent> traplist = Database.exe().getTrapList(nodelist.get(i).getBmcMAC());
				try{
					for(int j=0; j < traplist.size(); j++){
						if(!descriptionString.equals("")){
							descriptionString += ",";
						}
						// Description alternates timestamp and text, separated by commas, for
						// example "t1,desc1,t2,desc2".
						descriptionString += CommonVariable.dbVar.getDateFormat().format(traplist.get(j).getTimestamp().getTimestamp()) + "," + traplist.get(j).getDescription();
							 
						NodeStatus newNodeStatus = traplist.get(j).getSeverity();
						// A lower status index is treated as more serious and replaces the current
						// status. Once Critical is reached the status no longer changes. A node
						// without traps stays Health.
						if(nodeStatus != NodeStatus.Critical){
							if(newNodeStatus.getIndex() < nodeStatus.getIndex()){
								//replace the nodeStatus if the news status is serious than old one
								nodeStatus = newNodeStatus;
							}
						}
					}
				}catch(Exception e){
					GSMLogger.print(e);
				}
				if(!json.equals("{\"AlertList\":[")){
					json += ",";
				}
				json += "{\"IP\":\"" + nodelist.get(i).getBmcIPv4() + "\","
					+ "\"MAC\":\"" + nodelist.get(i).getBmcMAC() + "\","
					+ "\"Status\":\"" + nodeStatus.toString() + "\","
					+ "\"Level\":\"" + String.valueOf(nodeStatus.getIndex())+"\","
					+ "\"Description\":\"" + descriptionString + "\""
					+ "}";
			}
		}catch(Exception e){
			GSMLogger.print(e);
		}
		
		json += "]}";
		
		return json;
	}
	
	@ResponseBody
	@RequestMapping(value = { "/getPermissionTable" }, method = RequestMethod.POST)
	public String getPermissionTable() {
		return Database.exe().getPermissionRuler().toString();
	}
	
	@ResponseBody
	@RequestMapping(value = {"/executeIpRangeStatus"}, method = RequestMethod.GET)
	public String executeIpRangeStatus(HttpServletRequest request) {
		JSONObject jsonObj = new JSONObject();
		
		List<IPRange> ipRangeList = Database.exe().getIPRangeList();
		for(int i=0; i<ipRangeList.size(); i++){
			// Each IP range's discovery thread is registered under the range's own ID. A range is
			// "running" only while such a thread exists, is of type DiscoveryNodeList and has not
			// completed; every other case is "idle".
			ThreadStatus threadStatus = ServiceManager.Extend.getThreadStatus(ipRangeList.get(i).getID().getID());
			if(threadStatus != null && threadStatus.getThreadType() == ThreadType.DiscoveryNodeList && !threadStatus.isComplete()){
				jsonObj.put(ipRangeList.get(i).getID().getID(), "running");
			} else {
				jsonObj.put(ipRangeList.get(i).getID().getID(), "idle");
			}
		}
		return jsonObj.toString();
	}
	
	@ResponseBody
	@RequestMapping(value = {"/GroupRemoteAccessStatus"}, method = RequestMethod.GET)
	public String GroupRemoteAccessStatus(HttpServletRequest request) {
		String groupID = request.getParameter("ID");
		// ServiceManager.Group builds the remote-access status of the group given by ID.
		return ServiceManager.Group.getGroupNodeStatus(groupID).toString();
	}
	
	@ResponseBody
	@RequestMapping(value = {"/checkGSMVersion"}, method = RequestMethod.GET)
	public String checkGSMVersion(HttpServletRequest request) {
		JSONObject jsonObject = new JSONObject();
		try {
			SystemConfig sysConfig = Database.exe().getSystemConfig();
			// The update server is contacted only when update reminders are on in the system
			// configuration. Any failure, including a connection error, reports no new version.
			if (sysConfig.getRemindUpdate()) {
				UpdaterClient updaterClient = new UpdaterClient();
				updaterClient.connectToUpdaterServer();
				
				jsonObject.put("newVerRelease", updaterClient.ifNewVerRelease());
				// The download URL is the configured SFTP path plus "/GSM/GSM_v", the latest
				// version and ".war".
				jsonObject.put("newVerFileUrl", SFTPInfo.getPath() + "/GSM/GSM_v" + updaterClient.getLatestVer() + ".war");
			}
			else {
				jsonObject.put("newVerRelease", false);
			}
		} catch (Exception e) {
			jsonObject.put("newVerRelease", false);
		}
		
		return jsonObject.toString();
	}
}
