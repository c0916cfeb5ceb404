/*
 * Applies IPv4 and IPv6 DHCP settings to every node of a group, with one SetNetworkThread per
 * address in nodeIps. All threads are started before any is waited on. Both flags are strings
 * handed to each thread when it is built, so they must be set before exeThread. Node statuses go
 * from Starting to Success or Failed, with no Running step here.
 */
package com.zalberex.service.thread;

import com.zalberex.log.GSMLogger;
import com.zalberex.service.GroupThreadBase;
import com.zalberex.service.variable.ThreadType;

import java.util.ArrayList;

public class SetGroupNetwork extends GroupThreadBase {

	/**
	 * Compared against the exact string true. Any other value, including the empty default, makes
	 * the logs and records say IPv6.
	 */
	private String ipv4DhcpEnable = "";
	private String ipv6DhcpEnable = "";

	public SetGroupNetwork() {
		super(ThreadType.GroupNetwork);
	}

	public void setIpv4DhcpEnable(String ipv4DhcpEnable) {
		this.ipv4DhcpEnable = ipv4DhcpEnable;
	}

	public void setIpv6DhcpEnable(String ipv6DhcpEnable) {
		this.ipv6DhcpEnable = ipv6DhcpEnable;
	}

	/**
	 * Returns false only when an exception escapes; per-node errors show only in the user action
	 * records.
	 */
	@Override
	public boolean exeThread() {

		boolean status = false;
		try {
			// With ipv4DhcpEnable set to true this reads Start group Network IPv4 DHCP; otherwise
			// it reads IPv6, whatever ipv6DhcpEnable holds.
			printLog("[GroupID: " + groupId + "] Start group Network" + (ipv4DhcpEnable.equals("true") ? " IPv4" : " IPv6") + " DHCP");
			setStatusToEachNode("Set Network", "Starting");
			runNetworkThread();
			status = true;
			printLog("[GroupID: " + groupId + "] Group Network" + (ipv4DhcpEnable.equals("true") ? " IPv4" : " IPv6") + " DHCP completed");
			setStatusToEachNode("Set Network", "Success");
		} catch (Exception e) {
			GSMLogger.print(e);
			status = false;
			printLog("[GroupID: " + groupId + "] Group Network failed: " + e.getMessage());
			setStatusToEachNode("Set Network", "Failed");
		}

		return status;
	}

	private void runNetworkThread() {
		ArrayList<SetNetworkThread> setNetworkThreads = addSetNetworkThreadToList();
		waitThreadComplete(setNetworkThreads);
		insertUserActionLog(setNetworkThreads);
	}

	private ArrayList<SetNetworkThread> addSetNetworkThreadToList() {
		ArrayList<SetNetworkThread> setNetworkThreads = new ArrayList<SetNetworkThread>();
		for (int i = 0; i < nodeIps.length; i++) {
			SetNetworkThread setNetworkThread = generateSetNetworkThread(nodeIps[i]);
			setNetworkThread.start();
			setNetworkThreads.add(setNetworkThread);
		}
		return setNetworkThreads;
	}

	private SetNetworkThread generateSetNetworkThread(String nodeIp) {
		SetNetworkThread setNetworkThread = new SetNetworkThread();
		setNetworkThread.setNodeIp(nodeIp);
		setNetworkThread.setIpv4DhcpEnable(ipv4DhcpEnable);
		setNetworkThread.setIpv6DhcpEnable(ipv6DhcpEnable);
		return setNetworkThread;
	}

	/**
	 * Skipped entirely unless both clientUser and clientIp are set. The IP type label is worked
	 * out once and reused for every node.
	 */
	private void insertUserActionLog(ArrayList<SetNetworkThread> setNetworkThreads) {
		if (clientUser != null && clientIp != null) {
			String ipType = ipv4DhcpEnable.equals("true") ? "IPv4" : "IPv6";
			for (int i = 0; i < setNetworkThreads.size(); i++) {
				if (setNetworkThreads.get(i).isError())
					GSMLogger.insertUserActionLog(clientUser, clientIp, "UPDATE", "Set " + ipType + " settings of " + setNetworkThreads.get(i).getNodeIp(), "FAILURE");
				else
					GSMLogger.insertUserActionLog(clientUser, clientIp, "UPDATE", "Set " + ipType + " settings of " + setNetworkThreads.get(i).getNodeIp(), "SUCCESS");
			}
		}
	}
}
