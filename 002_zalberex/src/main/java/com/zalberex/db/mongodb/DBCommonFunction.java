package com.zalberex.db.mongodb;

import com.zalberex.common.CommonFunction;
import com.zalberex.common.CommonVariable;
import com.zalberex.common.IPUtility;
import com.zalberex.db.Database;
import com.zalberex.db.variable.GSMAccount;
import com.zalberex.db.variable.GroupInfo;
import com.zalberex.db.variable.NodeStatus;
import com.zalberex.db.variable.PermissionRuler;
import com.zalberex.db.variable.SystemConfig;
import com.zalberex.db.variable.SystemConfigBase;
import com.zalberex.db.variable.TrapEvent;
import com.zalberex.db.variable.VmNodeListInfo;
import com.zalberex.log.GSMLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*
 * Common database functions
 */
public class DBCommonFunction {
	/* Check Node status by MAC */
	public static NodeStatus checkNodeStatus(String mac) {
		// Unknown means no stored node for this MAC. Otherwise only the first trap in the list
		// sets the severity, and no traps leaves Health.
		NodeStatus nodeStatus = NodeStatus.Health;

		if (Database.exe().getNodeInfo(mac).getID() != null) {
			List<TrapEvent> trap = Database.exe().getTrapList(mac);
			if (trap.size() > 0) {
				nodeStatus = trap.get(0).getSeverity();
			}
		} else {
			nodeStatus = NodeStatus.Unknown;
		}
		return nodeStatus;
	}

	/* Combine Node information for server node view page */
	public static JSONObject getPageNodeInfo(JSONObject nodelist, JSONObject node) {
		/* Related Serial Number */
		String serialData = "";
		// Every SMBIOS entry with a SerialNumber is joined by commas and trimmed. "no dimm",
		// "unknown" (any case) and empty values are skipped, so "A1 ", "No DIMM", "B2" gives
		// "A1,B2".
		for (String key : node.getJSONObject("SMBIOS").keySet()) {
			for (int j = 0; j < node.getJSONObject("SMBIOS").getJSONArray(key).length(); j++) {
				if (node.getJSONObject("SMBIOS").getJSONArray(key).getJSONObject(j).has("SerialNumber")) {
					String sn = node.getJSONObject("SMBIOS").getJSONArray(key).getJSONObject(j).getString("SerialNumber");
					if (sn != null && (!sn.equalsIgnoreCase("no dimm")) && (!sn.equalsIgnoreCase("unknown")) && (!sn.equals(""))) {
						if (!serialData.equals("")) {
							serialData += ",";
						}
						serialData += sn.trim();
					}
				}
			}
		}

		/* Chassis, Board, Product Serial Number */
		if ((!node.getJSONArray("FRU List").isEmpty()) && node.getJSONArray("FRU List").getJSONObject(0).has("Chassis")) {
			// Each FRU serial gets a leading comma even when no SMBIOS serial was found, e.g.
			// ",C1,B1,P1". Once Chassis is present, Board and Product must exist too, or org.json
			// throws.
			serialData += ",";
			serialData += node.getJSONArray("FRU List").getJSONObject(0).getJSONObject("Chassis").getString("ChassisSerialNumber");
			serialData += ",";
			serialData += node.getJSONArray("FRU List").getJSONObject(0).getJSONObject("Board").getString("BoardSerialNumber");
			serialData += ",";
			serialData += node.getJSONArray("FRU List").getJSONObject(0).getJSONObject("Product").getString("ProductSerialNumber");
		}

		String groupName = "N/A";
		String groupType = "Non-Group";
		// A GroupID of zero or less means the node is ungrouped. A positive ID with no stored
		// group is shown as "Unknown" of type "Group".
		if (nodelist.getInt("GroupID") > 0) {
			GroupInfo group = Database.exe().getGroupInfo(nodelist.getInt("GroupID"));
			if (group.getID() != null) {
				groupName = group.getGroupName();
				groupType = CommonVariable.bmcVar.checkSimpleGroupType(group.getGroupType());
			} else {
				groupName = "Unknown";
				groupType = "Group";
			}
		}

		/* Get host node status */
		NodeStatus nodeStatus = NodeStatus.Health;

		// Like the serial block, this reads the first FRU entry only when one exists, and that
		// entry must carry a Product object.
		String fruProductName = node.getJSONArray("FRU List").isEmpty() ? "" : node.getJSONArray("FRU List").getJSONObject(0).getJSONObject("Product").getString("ProductName");
		String productName = fruProductName;
		String hostName = node.getString("Host Name");
		if (nodelist.getBoolean("BMC Connection")) {
			// Trap lookups happen only while the BMC is connected. Otherwise the status is
			// NoConnection.
			nodeStatus = checkNodeStatus(nodelist.getString("BMC MAC"));

			/* update host node status */
			if (nodelist.getString("BMC MAC").startsWith("00:00:00")) {
				// A MAC starting with 00:00:00 overrides the trap-based status and both name
				// fields.
				nodeStatus = NodeStatus.Unknown;

				/*
				 * Avoid old node has no data.
				 */
				productName = "Unknown";
				hostName = "Unknown";
			}

			// Avoid the data is empty.
			if (productName.equals("")) {
				// An empty product name also replaces the host name, so the two are blanked
				// together.
				productName = "Unknown";
				hostName = "Unknown";
			}
		} else {
			nodeStatus = NodeStatus.NoConnection;
		}

		// Get VM node IP address
		String vmNodeIP = "0.0.0.0";
		String vmNodeType = "";
		if (IPUtility.checkMACAddressNotDefaultValue(nodelist.getString("BMC MAC")) && IPUtility.checkMACAddressNotDefaultValue(nodelist.getString("BMC MAC"))) {
			VmNodeListInfo vmNode = Database.exe().getVmNodeListInfoByBmcMAC(nodelist.getString("BMC MAC"));
			if (vmNode.getID() != null) {
				vmNodeIP = vmNode.getVmIPv4();
				vmNodeType = vmNode.getVmType().toString();
			}
		}

		/*
		 * Get Node for DataTable
		 */
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("ip", nodelist.getString("BMC IPv4"));
		jsonObj.put("mac", nodelist.getString("BMC MAC"));
		jsonObj.put("nodeType", node.getJSONObject("Information").getString("BMC Type"));
		jsonObj.put("bmcFirmware", node.getJSONObject("Information").getString("BMC Firmware Type"));
		jsonObj.put("nodePlatform", node.getJSONObject("BMC").getString("Platform Name"));
		jsonObj.put("productName", productName);
		jsonObj.put("hostName", hostName);
		jsonObj.put("groupID", nodelist.getInt("GroupID"));
		jsonObj.put("groupName", groupName);
		jsonObj.put("groupType", groupType);
		// This takes the raw FRU product name, not productName, which may have been replaced by
		// "Unknown" above.
		jsonObj.put("isJBOD", CommonVariable.bmcVar.isJBOD(fruProductName));
		// The page receives the numeric status index, not its name.
		jsonObj.put("nodeStatus", nodeStatus.getIndex());
		jsonObj.put("vmIP", vmNodeIP);
		jsonObj.put("vmType", vmNodeType);
		jsonObj.put("hasVM", CommonFunction.checkIPAddressIsValid(vmNodeIP));
		jsonObj.put("isConnected", nodelist.getBoolean("BMC Connection"));
		jsonObj.put("relatedSN", serialData);
		jsonObj.put("description", nodelist.getString("Description"));
		return jsonObj;
	}

	/* Get the IP Range mode for SMC */
	public static boolean ipRangeModeSMC(int mode) {
		// Mode is a bit set: 1 SMC, 2 CMC, 4 RMC, 8 ESX, 16 Hyper-V. Each test ignores the other
		// bits.
		if ((mode & 1) > 0) {
			return true;
		}
		return false;
	}

	/* Get the IP Range mode for CMC */
	public static boolean ipRangeModeCMC(int mode) {
		if ((mode & 2) > 0) {
			return true;
		}
		return false;
	}

	/* Get the IP Range mode for RMC */
	public static boolean ipRangeModeRMC(int mode) {
		if ((mode & 4) > 0) {
			return true;
		}
		return false;
	}

	/* Get the IP Range mode for ESX */
	public static boolean ipRangeModeESX(int mode) {
		if ((mode & 8) > 0) {
			return true;
		}
		return false;
	}

	/* Get the IP Range mode for Hyper-V */
	public static boolean ipRangeModeHyperV(int mode) {
		if ((mode & 16) > 0) {
			return true;
		}
		return false;
	}

	/* set Adding node mode */
	public static int ipRangeModeValue(boolean smc, boolean cmc, boolean rmc) {
		// This leaves the ESX and Hyper-V bits clear, so the result is at most 7.
		return ipRangeModeValue(smc, cmc, rmc, false, false);
	}

	/* set Adding node mode */
	public static int ipRangeModeValue(boolean smc, boolean cmc, boolean rmc, boolean esx, boolean hyperv) {
		// Each flag adds a distinct power of two, so the sum equals a bitwise OR. For example SMC,
		// RMC and Hyper-V give 1+4+16 = 21, and ipRangeModeRMC(21) is true while
		// ipRangeModeCMC(21) is false.
		int mode = 0;
		if (smc) {
			mode++;
		}
		if (cmc) {
			mode += 2;
		}
		if (rmc) {
			mode += 4;
		}
		if (esx) {
			mode += 8;
		}
		if (hyperv) {
			mode += 16;
		}
		return mode;
	}

	/* Check host ip change between system snmp and real ip address */
	public static String checkHostIP() {
		String newIP = "0.0.0.0";
		String oldIP = "0.0.0.0";

		try {
			/* Initial the ip address information */
			oldIP = Database.exe().getSystemConfig().getSNMP().getHost();

			/* Get new host IP */
			ArrayList<String> ipList = CommonFunction.getNetworkIPList();
			if (ipList.size() > 0) {
				// Keep the old snmp host ip if it is still in the list
				if (ipList.contains(oldIP)) {
					// A host IP that is still present is kept, so the stored value changes only
					// when it disappears.
					newIP = oldIP;
				} else {
					// Otherwise use the first ip
					newIP = ipList.get(0);
				}
			}

			/* Update the new host ip of system snmp */
			if (!oldIP.equals(newIP)) {
				Database.exe().updateSnmpHostIP(newIP);
			}
		} catch (Exception e) {
			GSMLogger.print(e);
		}

		return newIP;
	}

	/*
	 * Insert default dataset to SystemConfig document
	 */
	@SuppressWarnings("deprecation")
	public static boolean insertDefaultSystemConfig(boolean checkExist) {
		try {
			// Each insert is still attempted after an earlier one fails. Any single failure makes
			// the result false.
			boolean status = true;
			// account
			if ((!checkExist) || Database.exe().getGSMAccountList().size() <= 0) {
				SystemConfigBase sysConf = new GSMAccount("LOCAL", true, "ROLE_ADMIN", "admin", "password");
				status &= Database.exe().insertSystemConfig(sysConf);
				GSMLogger.print("Insert the default account to SystemConfiguration: " + sysConf);
			}

			// permission ruler
			if ((!checkExist) || Database.exe().getPermissionRuler().getID() == null) {
				SystemConfigBase sysConf = new PermissionRuler();
				status &= Database.exe().insertSystemConfig(sysConf);
				GSMLogger.print("Insert the default permission ruler to SystemConfiguration: " + sysConf);
			}

			// system config
			if ((!checkExist) || Database.exe().getSystemConfig().getID() == null) {
				SystemConfigBase sysConf = new SystemConfig();
				status &= Database.exe().insertSystemConfig(sysConf);
				GSMLogger.print("Insert the default config to SystemConfiguration: " + sysConf);
			}

			// Return the dataset insert is successful or not
			return status;
		} catch (Exception e) {
			GSMLogger.print("Insert the SystemConfiguration default data to database failed: " + e.getMessage());
			return false;
		}
	}
}
