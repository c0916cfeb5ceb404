/*
 * Applies a batch of IP-range edits sent as a JSON array, in three passes over the same array.
 * First it removes each range flagged for deletion, along with the BMC or VM node records at every
 * address inside it. Then it renames existing ranges, or adds new ones after checking them for
 * overlap against stored ranges and the other entries in the request. Finally it starts a
 * discovery thread for each added range, using the ID it was stored under. A JSON status string is
 * returned, and a second helper copies a node's capability fields into a view model.
 */
package com.zalberex.controller;

import com.zalberex.common.Convertor;
import com.zalberex.common.IPUtility;
import com.zalberex.db.Database;
import com.zalberex.db.mongodb.DBCommonFunction;
import com.zalberex.db.variable.BMCType;
import com.zalberex.db.variable.IPRange;
import com.zalberex.db.variable.NodeInfo;
import com.zalberex.db.variable.NodeListInfo;
import com.zalberex.db.variable.NodeType;
import com.zalberex.db.variable.VMAccount;
import com.zalberex.db.variable.VmNodeListInfo;
import com.zalberex.log.GSMLogger;
import com.zalberex.service.ServiceManager;
import com.zalberex.service.thread.DiscoveryNodeList;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.springframework.web.servlet.ModelAndView;

public class ControllerFunction {

	public static String updateIpRange(JSONArray ipRangeArray, String remoteUser, String remoteIP) {
		// Holds what discovery needs for each range added in this call; the constructor always
		// sets enable to true.
		class ipRange {
			String startIP;
			String endIP;			
			String bmcUsername;
			String bmcPassword;
			boolean enable;
			boolean smc;
			boolean cmc;
			boolean rmc;
			boolean esx;
			boolean hyperV;
			VMAccount vmAccount;
			
			ipRange(String ip1, String ip2, String bmc_username, String bmc_password, boolean smc, boolean cmc, boolean rmc, boolean esx, boolean hyperV, VMAccount vmAccount) {
				this.startIP = ip1;
				this.endIP = ip2;
				this.bmcUsername = bmc_username;
				this.bmcPassword = bmc_password;
				this.enable = true;
				this.smc = smc;
				this.cmc = cmc;
				this.rmc = rmc;
				this.esx = esx;
				this.hyperV = hyperV;
				this.vmAccount = vmAccount;
			}
		}
		
		String id, startIP, endIP, name, userName, password;
		boolean delete, smc, cmc, rmc, esx, hyperV;
		VMAccount vmAccount;
		List<IPRange> iprangeList;
		String result = "{\"status\":\"OK\"}";
		ArrayList<ipRange> newIPRangeList = new ArrayList<ipRange>();			
		
		// Remove ranges marked for deletion, together with every node found inside them
		for(int i = 0; i < ipRangeArray.length(); i++) {
			// This read sits outside any try, so an element without a string "id" throws a
			// JSONException out of the whole method.
			id = ipRangeArray.getJSONObject(i).getString("id");
			
			try {
				// Ids containing "new" are not stored yet, so nothing is deleted for them; a
				// missing "delete" key is caught here and logged as a failure.
				if(!(id.contains("new")) && (ipRangeArray.getJSONObject(i).getBoolean("delete"))) {
					IPRange iprange = Database.exe().getIPRange(id);
					BigInteger start_b = Convertor.IpToBigInteger(iprange.getStartIP());
					BigInteger end_b = Convertor.IpToBigInteger(iprange.getEndIP());
					while(true) {
						String delete_ip = Convertor.BigIntegerToIp(start_b);
						NodeListInfo delete_nodelist = Database.exe().getNodeListInfo(delete_ip);
						// A node-list record at this address means a BMC node; only when none
						// exists is a VM node looked for.
						if(delete_nodelist.getID() != null) {
							String delete_mac = delete_nodelist.getBmcMAC();
							NodeInfo delete_nodeinfo = Database.exe().getNodeInfo(delete_mac);
							if(delete_nodeinfo.getID() != null) {
								BMCType delete_type = delete_nodeinfo.getNodeInfo().getBmcType();
								// CMC and RMC nodes own a group, which is reset, deleted and has
								// its log cleared before the node itself goes.
								if(delete_type == BMCType.CMC || delete_type == BMCType.RMC) {
									int groupID = delete_nodelist.getGroupID();
									Database.exe().resetNodeListGroup(groupID);
									Database.exe().deleteGroup(groupID);
									Database.exe().clearGroupLog(groupID);
								}
							}
							// VM node-list entries pointing at this BMC MAC are reset before the
							// BMC records are deleted.
							Database.exe().resetVmNodeListBmcMac(delete_mac);
							Database.exe().deleteNodeListInfo(delete_ip, NodeType.BMC);
							Database.exe().deleteNodeInfo(delete_mac, NodeType.BMC);
						}
						else {
							VmNodeListInfo delete_vmnodelist = Database.exe().getVmNodeListInfo(delete_ip);
							if(delete_vmnodelist.getID() != null) {
								String delete_mac = delete_vmnodelist.getVmMAC();
								Database.exe().deleteNodeListInfo(delete_ip, NodeType.VM);
								Database.exe().deleteNodeInfo(delete_mac, NodeType.VM);
							}
						}
						start_b = start_b.add(new BigInteger("1"));
						if(start_b.compareTo(end_b) <= 0) continue;
						break;
					}
					// The range record goes only after the whole walk; an exception midway keeps
					// it and the nodes not yet reached, logs FAILURE, sets result to Failed and
					// moves on to the next element.
					Database.exe().deleteIPRange(id);
					
					GSMLogger.insertUserActionLog(remoteUser, remoteIP, "DELETE", "Delete IP range with policy ID "+id, "SUCCESS");	
				}
			}
			catch(Exception e) {
				GSMLogger.insertUserActionLog(remoteUser, remoteIP, "DELETE", "Delete IP range with policy ID "+id, "FAILURE");
				result = "{\"status\":\"Failed\"}";
				GSMLogger.print(e);
			}			
		}
		
		iprangeList = Database.exe().getIPRangeList();
		ranges:
		for(int i = 0; i < ipRangeArray.length(); i++) {
			id = ipRangeArray.getJSONObject(i).getString("id");
			// These keys are read outside any try, so a missing one throws out of the method.
			delete = ipRangeArray.getJSONObject(i).getBoolean("delete");
			startIP = ipRangeArray.getJSONObject(i).getString("startIP");
			endIP = ipRangeArray.getJSONObject(i).getString("endIP");
			smc = ipRangeArray.getJSONObject(i).getBoolean("smc");
			cmc = ipRangeArray.getJSONObject(i).getBoolean("cmc");
			rmc = ipRangeArray.getJSONObject(i).getBoolean("rmc");
			esx = ipRangeArray.getJSONObject(i).getBoolean("esx");
			hyperV = ipRangeArray.getJSONObject(i).getBoolean("hyperV");
			name = ipRangeArray.getJSONObject(i).getString("name");
			// The REST caller gives no BMC account: a rename keeps the stored one, a new range gets none.
			userName = ipRangeArray.getJSONObject(i).optString("userName");
			password = ipRangeArray.getJSONObject(i).optString("password");
			vmAccount = null;
			// vmUsername and vmPassword are required only when ESX or Hyper-V is selected;
			// otherwise the account stays null.
			if(esx || hyperV) {
				vmAccount = new VMAccount();
				vmAccount.setVmUsername(ipRangeArray.getJSONObject(i).getString("vmUsername"));
				vmAccount.setVmPassword(ipRangeArray.getJSONObject(i).getString("vmPassword"));
			}
			
			if(!delete) {
				if(id.contains("new")) {
					try {
						// An entry with an empty start or end is skipped with no insert and no log
						// entry, as is one that fails the address test below.
						if ((startIP.equals("") == false) && (endIP.equals("") == false)) {
							// Strip prefix length or zone index
							if(startIP.contains("/") || startIP.contains("%")) startIP = startIP.split("/|%")[0];
							if(endIP.contains("/") || endIP.contains("%")) endIP = endIP.split("/|%")[0];
							if((IPUtility.isIPv4(startIP) || IPUtility.isIPv6(startIP)) && (IPUtility.isIPv4(endIP) || IPUtility.isIPv6(endIP))) {
								BigInteger start_b = Convertor.IpToBigInteger(startIP);
								BigInteger end_b = Convertor.IpToBigInteger(endIP);
								if(start_b.compareTo(end_b) > 0){
									String temp = new String();
									BigInteger temp_b = null;
									temp = startIP;
									startIP = endIP;
									endIP = temp;
									temp_b = start_b;
									start_b = end_b;
									end_b = temp_b;
								}
								
								// Reject a range overlapping one already stored
								for(int j = 0; j < iprangeList.size(); j++) {
									BigInteger check_start_b = Convertor.IpToBigInteger(iprangeList.get(j).getStartIP());
									BigInteger check_end_b = Convertor.IpToBigInteger(iprangeList.get(j).getEndIP());
									if(((check_start_b.compareTo(start_b) <= 0) && (start_b.compareTo(check_end_b) <= 0)) ||
											((check_start_b.compareTo(end_b) <= 0) && (end_b.compareTo(check_end_b) <= 0)) ||
											((start_b.compareTo(check_start_b) <= 0) && (check_start_b.compareTo(end_b) <= 0)) ||
											((start_b.compareTo(check_end_b) <= 0) && (check_end_b.compareTo(end_b) <= 0))) {
										result = "{\"status\":\"Failed\",\"ipRange_1\":\"" + startIP + "~" + endIP + "\"," +
												"\"ipRange_2\":\"" + iprangeList.get(j).getStartIP() + "~" + iprangeList.get(j).getEndIP() + "\"}";
										break ranges;
									}
								}
								
								// Reject a range overlapping another one in the same request
								for(int j = 0; j < ipRangeArray.length(); j++) {
									// Only entries not flagged for deletion and with both
									// endpoints filled take part; their addresses are converted as
									// sent.
									if((id != ipRangeArray.getJSONObject(j).getString("id")) && (ipRangeArray.getJSONObject(j).getBoolean("delete") == false) && 
											(ipRangeArray.getJSONObject(j).getString("startIP").equals("") == false) && (ipRangeArray.getJSONObject(j).getString("endIP").equals("") == false)) {
										BigInteger check_start_b = Convertor.IpToBigInteger(ipRangeArray.getJSONObject(j).getString("startIP"));
										BigInteger check_end_b = Convertor.IpToBigInteger(ipRangeArray.getJSONObject(j).getString("endIP"));
										if(((check_start_b.compareTo(start_b) <= 0) && (start_b.compareTo(check_end_b) <= 0)) ||
												((check_start_b.compareTo(end_b) <= 0) && (end_b.compareTo(check_end_b) <= 0)) ||
												((start_b.compareTo(check_start_b) <= 0) && (check_start_b.compareTo(end_b) <= 0)) ||
												((start_b.compareTo(check_end_b) <= 0) && (check_end_b.compareTo(end_b) <= 0))) {
											result = "{\"status\":\"Failed\",\"ipRange_1\":\"" + startIP + "~" + endIP + "\"," +
													"\"ipRange_2\":\"" + ipRangeArray.getJSONObject(j).getString("startIP") + "~" + ipRangeArray.getJSONObject(j).getString("endIP") + "\"}";
											break ranges;
										}
									}
								}
								
								int mode = DBCommonFunction.ipRangeModeValue(smc, cmc, rmc, esx, hyperV);
								Database.exe().insertSystemConfig(new IPRange(startIP, endIP, name, userName, password, mode, vmAccount));
								GSMLogger.insertUserActionLog(remoteUser, remoteIP, "ADD", "Add IP range with policy ID "+id, "SUCCESS");	
								// Queued for discovery only after the insert returns; an exception
								// logs ADD FAILURE and leaves result unchanged.
								newIPRangeList.add(new ipRange(startIP, endIP, userName, password, smc, cmc, rmc, esx, hyperV, vmAccount));	
							}
						}
					}
					catch(Exception e) {
						GSMLogger.insertUserActionLog(remoteUser, remoteIP, "ADD", "Add IP range with policy ID "+id, "FAILURE");	
						GSMLogger.print(e);
					}	
				}
				else {
					try {
						// For a stored range only the name changes; the addresses and flags sent
						// with it are ignored.
						Database.exe().updateIPRangeName(id, name);
						GSMLogger.insertUserActionLog(remoteUser, remoteIP, "UPDATE", "Update IP range with policy ID "+id, "SUCCESS");
					}
					catch(Exception e) {
						GSMLogger.insertUserActionLog(remoteUser, remoteIP, "UPDATE", "Update IP range with policy ID "+id, "FAILURE");	
						GSMLogger.print(e);
					}
				}
			}						
		}
		
		// Start discovery for the newly added ranges using their stored IDs
		if(newIPRangeList.size() > 0) {
			// Re-read to learn the new records' IDs, matching on the exact start and end strings
			// as stored after stripping and swapping.
			List<IPRange> dbIPRangeList = Database.exe().getIPRangeList();
			for(int i = 0; i < newIPRangeList.size(); i++) {
				if(newIPRangeList.get(i).enable) {
					String dbID = null;
					for(int j = 0; j < dbIPRangeList.size(); j++) {
						if(dbIPRangeList.get(j).getStartIP().equals(newIPRangeList.get(i).startIP) &&
								dbIPRangeList.get(j).getEndIP().equals(newIPRangeList.get(i).endIP)) {
							dbID = dbIPRangeList.get(j).getID().getID();
							break;
						}						
					}
					// BMC credentials come from optString, so absent keys yield empty strings
					// here.
					if(dbID != null) ServiceManager.Extend.addThread(new DiscoveryNodeList(newIPRangeList.get(i).startIP, newIPRangeList.get(i).endIP,
										newIPRangeList.get(i).bmcUsername, newIPRangeList.get(i).bmcPassword, DBCommonFunction.ipRangeModeValue(newIPRangeList.get(i).smc, newIPRangeList.get(i).cmc,
										newIPRangeList.get(i).rmc, newIPRangeList.get(i).esx, newIPRangeList.get(i).hyperV), newIPRangeList.get(i).vmAccount, dbID));
					else GSMLogger.print("IP Range "+newIPRangeList.get(i).startIP+"~"+newIPRangeList.get(i).endIP+" cannot get the ID from database.");
				}
			}
			
			try {
				// Blocks the caller for five seconds whenever any range was added; an interrupt
				// ends the wait early and is ignored.
				Thread.sleep(5000);
			}
			catch (InterruptedException e) {}
		}		
		return result;
	}
	
	/**
	 * Adds six fields under fixed keys and returns the same model instance it was given.
	 */
	public static ModelAndView addCheckNodeSupportData(ModelAndView mav, NodeInfo nodeInfo) {
		mav.addObject("BmcType", nodeInfo.getNodeInfo().getBmcType());
		mav.addObject("BmcFirmwareType", nodeInfo.getNodeInfo().getBmcFirmwareType());
		mav.addObject("AsicType", nodeInfo.getNodeInfo().getAsicType());
		mav.addObject("RedfishSupport", nodeInfo.getNodeInfo().getRedfishSupport());
		mav.addObject("JbodProduct", nodeInfo.getNodeInfo().getJbodProduct());
		mav.addObject("ProductName", nodeInfo.getBmcInfo().getProductName());	
		return mav;
	}
}
