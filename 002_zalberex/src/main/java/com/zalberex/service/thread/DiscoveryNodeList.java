package com.zalberex.service.thread;

import Gbt.utility.bmcinfo.BMCInfoJSONData;
import Gbt.utility.scan.ScanResultsData;

import com.zalberex.common.Convertor;
import com.zalberex.common.IPUtility;
import com.zalberex.data.Data;
import com.zalberex.db.Database;
import com.zalberex.db.mongodb.DBCommonFunction;
import com.zalberex.db.variable.BMCAccount;
import com.zalberex.db.variable.BMCType;
import com.zalberex.db.variable.NodeListInfo;
import com.zalberex.db.variable.NodeType;
import com.zalberex.db.variable.VMAccount;
import com.zalberex.log.GSMLogger;
import com.zalberex.service.ThreadBase;
import com.zalberex.service.variable.ThreadType;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Discovers nodes in an inclusive IP range, through an IPMI scan or through Redfish depending on
 * the stored connection type.
 */
public class DiscoveryNodeList extends ThreadBase {
	
	// ============================================================================================
	// Variable
	// ============================================================================================

	private String startIP = null;
	private String endIP = null;
	private String bmcUsername = null;
	private String bmcPassword = null;
	private int mode = 0;
	private VMAccount vmAccount;

	// Redfish
	private String gsmConnectionType;

	// ============================================================================================
	// Method
	// ============================================================================================

	public DiscoveryNodeList(String startIP, String endIP, String bmcUsername, String bmcPassword,
			int mode, VMAccount vmAccount, String dbID) {
		super(ThreadType.DiscoveryNodeList);
		this.startIP = startIP;
		this.endIP = endIP;
		this.bmcUsername = bmcUsername;
		this.bmcPassword = bmcPassword;
		this.mode = mode;
		this.vmAccount = vmAccount;
		this.gsmConnectionType = Database.exe().getGSMConnectionType();
		this.setThreadID(dbID);
	}

	@Override
	public boolean exeThread() throws Exception {
		boolean status = false;

		// Any connection type other than "redfish", in any letter case, takes the IPMI path.
		if (gsmConnectionType.equalsIgnoreCase("redfish") == false) {
			// IPMI discovery
			status = ipmiProcess();
		} else {
			// Redfish discovery
			status = redfishProcess();
		}

		return status;
	}

	private boolean ipmiProcess() {
		printLog("Start scanning the BMC in IP range: " 
				+ this.startIP + " ~ "+ this.endIP );

		List<String> completedIpList = new ArrayList<>();
		List<ScanResultsData> nodeList = Data.run().scanBMCList(startIP, endIP, bmcUsername, bmcPassword, true);
		if (nodeList != null) {
			// Check the discovery BMC type mode
			boolean discoverSMC = DBCommonFunction.ipRangeModeSMC(this.mode);
			boolean discoverCMC = DBCommonFunction.ipRangeModeCMC(this.mode);
			boolean discoverRMC = DBCommonFunction.ipRangeModeRMC(this.mode);
			// When all three BMC types are selected, the per-node BMC info read and type check are
			// skipped.
			boolean discoverAll = discoverSMC & discoverCMC & discoverRMC; 
			for (int i = 0; i < nodeList.size(); i++) {
				String ipAddress = nodeList.get(i).getBmcIpAddress();
				// An all-zero MAC means unknown. It stays that way when neither the given nor the
				// stored account logs in.
				String macAddress = "00:00:00:00:00:00";
				boolean accountCorrect = nodeList.get(i).getAccountPassCorrect();

				// Get BMC Account from database
				BMCAccount bmcAccount = Database.exe().getBMCAccount(ipAddress);
				// Working scan credentials replace the stored account for this node.
				if (accountCorrect == true) {
					macAddress = IPUtility.addMACAddressDelimiter(nodeList.get(i).getBmcMacAddress(), ':');
					bmcAccount.setBMCUsername(bmcUsername);
					bmcAccount.setBMCPassword(bmcPassword);
				} else {
					// If the stored account differs, try connecting with the stored username and password
					if (!bmcAccount.getBMCUsername().equals(bmcUsername) || !bmcAccount.getBMCPassword().equals(bmcPassword)) { 												
						// Retries only with stored credentials that differ, because matching ones
						// already failed during the scan.
						ScanResultsData nodeData = Data.run().
								scanBMC(ipAddress, bmcAccount.getBMCUsername(), bmcAccount.getBMCPassword(), true);
						if (nodeData != null && nodeData.getAccountPassCorrect() == true) {
							// Old username and password connect BMC correct
							macAddress = IPUtility.addMACAddressDelimiter(nodeData.getBmcMacAddress(), ':');
						} 
					}
				}

				// MAC address unknown
				if (!IPUtility.checkMACAddressNotDefaultValue(macAddress)) {
					// generate a random mac address not used by another node
					do {
						// Repeats until the generated MAC maps to no node IP. Nodes given a
						// generated MAC skip the type filter and are always inserted.
						macAddress = IPUtility.getFakeMACAddress(NodeType.BMC);
					} while (!Database.exe().getNodeIP(macAddress).equals("0.0.0.0"));
				} else {
					// Read BMC Info
					if (discoverAll == false) {
						// Only some BMC types are selected, check the type of this BMC
						BMCInfoJSONData bmcInfo = Data.run().getBMCInfo(ipAddress, bmcAccount.getBMCUsername(), bmcAccount.getBMCPassword());
						// continue skips the insert for deselected types. An unrecognised type is
						// always skipped here.
						switch (BMCType.parse(bmcInfo)) {
						case SMC:
							if (discoverSMC == false) {
								GSMLogger.print("[" + ipAddress + "] is SMC, skip it");
								continue;
							}
							break;
						case CMC:
							if (discoverCMC == false) {
								GSMLogger.print("[" + ipAddress + "] is CMC, skip it");
								continue;
							}
							break;
						case RMC:
							if (discoverRMC == false) {
								GSMLogger.print("[" + ipAddress + "] is RMC, skip it");
								continue;
							}
							break;
						default:
							GSMLogger.print("[" + ipAddress + "] unknown type, skip it");
							continue;
						}
					}
				}

				// Insert to database
				if (insertOrUpdateToDB(ipAddress, macAddress, bmcAccount)) {
					completedIpList.add(ipAddress);
				}
			}
		}

		// Non BMC discovery (include VM discovery)
		BigInteger startBigIP = Convertor.IpToBigInteger(startIP);
		BigInteger endBigIP = Convertor.IpToBigInteger(endIP);

		boolean discoverESX = DBCommonFunction.ipRangeModeESX(this.mode);
		boolean discoverHyperV = DBCommonFunction.ipRangeModeHyperV(this.mode);
		int vmNodeCount = 0;
		do {
			String ipAddress = Convertor.BigIntegerToIp(startBigIP);
			// Addresses already stored as BMCs are not probed as VMs.
			if (completedIpList.contains(ipAddress) == false) {
				// Non BMC IP, check is the VM node
				boolean vmStatus = false;
				if (discoverESX || discoverHyperV) {
					// Credential order is the stored VM account, then the constructor's account,
					// then an empty VMAccount.
					VMAccount vmAccount = Database.exe().getVMAccount(ipAddress);
					if (vmAccount == null) {
						if (this.vmAccount != null) {
							vmAccount = this.vmAccount;
						} else {
							vmAccount = new VMAccount();
						}													
					} 

					DiscoveryVMNodeList discoverVM = new DiscoveryVMNodeList(ipAddress, vmAccount.getVmUsername(), vmAccount.getVmPassword(),  
							discoverESX, discoverHyperV ); 
					discoverVM.run();
					vmStatus = discoverVM.getStatus().isSuccess();
				} 

				// A VM found here replaces the BMC entry at this address. Otherwise the address is
				// marked disconnected, which lets the cleanup below remove it.
				if (vmStatus) {

					// Remove the BMC entry for this IP
					Database.exe().deleteNodeListInfo(ipAddress, NodeType.BMC); // clear BMC flag
					completedIpList.add(ipAddress);
					vmNodeCount++;

				} else {
					// Not found the any BMC, VMWare
					Database.exe().updateBMCConnection(ipAddress, false);
				}
			}			 

			// Increase next IP
			startBigIP = startBigIP.add(new BigInteger("1"));
		} while (startBigIP.compareTo(endBigIP) <= 0);

		// Check the lost node, and remove the lost node information from Database
		List<NodeListInfo> dbNodeList = Database.exe().getNodeList();
		// Deletes disconnected nodes not found in this run, both the node info by MAC and the list
		// entry by IP.
		for (int i = 0; i < dbNodeList.size(); i++) {
			if (dbNodeList.get(i).getBmcConnection() == false &&
					!completedIpList.contains(dbNodeList.get(i).getBmcIPv4())) {
				Database.exe().deleteNodeInfo(dbNodeList.get(i).getBmcMAC(), NodeType.BMC);
				Database.exe().deleteNodeListInfo(dbNodeList.get(i).getBmcIPv4(), NodeType.BMC);
			}
		}

		if (completedIpList.size() > 0) {
			// completedIpList holds both BMCs and VMs, so the BMC count subtracts vmNodeCount.
			printLog("Found " + (completedIpList.size() - vmNodeCount) + " BMCs" + 
					(vmNodeCount > 0 ? " " + vmNodeCount + " VMs" : "") + 
					" in IP range: " + this.startIP + " ~ "+ this.endIP );
			return true;
		} else {
			printLog("Not found the BMC in IP range: " + this.startIP + " ~ "+ this.endIP);
			return false;
		}
	}

	/**
	 * Probes each address with its stored account only. The MAC must already be stored in the
	 * database. There is no VM discovery and no lost-node cleanup.
	 */
	private boolean redfishProcess() {
		List<String> completedIpList = new ArrayList<>();

		// Redfish connection type
		BigInteger startBigIP = Convertor.IpToBigInteger(startIP);
		BigInteger endBigIP = Convertor.IpToBigInteger(endIP);

		do {
			boolean errorFlag = false;
			String ipAddress = Convertor.BigIntegerToIp(startBigIP);
			String macAddress = "00:00:00:00:00:00";

			// Get BMC Account from database
			BMCAccount bmcAccount = Database.exe().getBMCAccount(ipAddress);

			// Test the Redfish connect status
			if (Data.run().redfish_checkSupport(ipAddress, bmcAccount.getBMCUsername(), bmcAccount.getBMCPassword()) == false) {
				errorFlag = true;
				GSMLogger.print("[" + ipAddress + "] not support Redfish, stop discovery it.");
			}

			// Get MAC address from database
			if (errorFlag == false) {
				// An address without a valid stored MAC fails the check below and is skipped.
				macAddress = Database.exe().getNodeMac(ipAddress);
			}

			// Check the mac address is valid
			if (errorFlag == false) {
				if (IPUtility.checkMACAddressNotDefaultValue(macAddress) == false) {
					errorFlag = true;
					GSMLogger.print("[" + ipAddress + "] the mac address [" + macAddress + "] is invalid.");
				}
			}

			// Insert to database
			if (errorFlag == false) {
				if (insertOrUpdateToDB(ipAddress, macAddress, bmcAccount)) {
					completedIpList.add(ipAddress);
				}
			}

			// Increase next IP
			startBigIP = startBigIP.add(new BigInteger("1"));
		} while (startBigIP.compareTo(endBigIP) <= 0);

		if (completedIpList.size() > 0) {
			return true; 
		} else {
			return false;
		}
	}

	/**
	 * The existing node is read before the deletes so its fields carry into the re-insert. Any BMC
	 * entry with the same MAC is removed first, so a MAC never stays under two IPs. An IP outside
	 * the configured ranges still loses its old entries, and the method returns false.
	 */
	private boolean insertOrUpdateToDB(String ipAddress, String macAddress, BMCAccount bmcAccount) {
		try {
			// Get the node list that already in DB. If node doesn't exist
			// then will get a init node list info
			NodeListInfo node = Database.exe().getNodeListInfo(ipAddress);

			// Clear the mac duplicate
			Database.exe().deleteNodeListInfoByMac(macAddress, NodeType.BMC); 

			// if node id exist, that mean node already in database
			if (node.getID() != null) {

				// Delete node information before inert in database (update)
				Database.exe().deleteNodeListInfo(ipAddress, NodeType.BMC);
			}

			// Insert the data to database
			node.getTimestamp().setTimestamp(new Date().getTime());
			node.setBmcIPv4(ipAddress);
			node.setBmcMAC(macAddress);
			node.setBmcConnection(true);
			node.setStatus(DBCommonFunction.checkNodeStatus(macAddress));
			node.setAccount(bmcAccount);

			// check ip in the IP range or not
			if (!Database.exe().checkIPInIPRange(ipAddress)) {
				return false;
			}

			return Database.exe().insertNodeListInfo(node);
		} catch(Exception e) {
			// Failures are logged and returned as false, so one node does not stop the range loop.
			GSMLogger.print("Insert/update the node list to database fail: " + e.getMessage()); 
		}

		return false;
	}

}
