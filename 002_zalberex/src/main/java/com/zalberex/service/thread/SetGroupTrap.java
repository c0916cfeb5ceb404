/*
 * Applies SNMP trap destinations to every node of a group, with one SetTrapThread per address in
 * nodeIps, all started before waitThreadComplete. The enable, destination and type arrays are
 * handed to each thread as it is built, so the setters must come before exeThread. Node statuses
 * go from Starting to Success or Failed. A per-node UPDATE record of SUCCESS or FAILURE is written
 * only when a client user and IP are known.
 */
package com.zalberex.service.thread;

import com.zalberex.log.GSMLogger;
import com.zalberex.service.GroupThreadBase;
import com.zalberex.service.variable.ThreadType;

import java.util.ArrayList;

public class SetGroupTrap extends GroupThreadBase {

	/**
	 * The three arrays start empty rather than null and are passed to every node thread as they
	 * stand.
	 */
	private String[] ipEnableArray = new String[0];
	private String[] ipDestinationArray = new String[0];
	private String[] ipTypeArray = new String[0];

	public SetGroupTrap() {
		super(ThreadType.GroupAlert);
	}

	public void setIpEnableArray(String[] ipEnableArray) {
		this.ipEnableArray = ipEnableArray;
	}

	public void setIpDestinationArray(String[] ipDestinationArray) {
		this.ipDestinationArray = ipDestinationArray;
	}

	public void setIpTypeArray(String[] ipTypeArray) {
		this.ipTypeArray = ipTypeArray;
	}

	/**
	 * Returns false only when an exception escapes; a node thread that reports isError changes
	 * only its own user action record.
	 */
	@Override
	public boolean exeThread() {

		boolean status = false;
		try {
			printLog("[GroupID: " + groupId + "] Start group Trap");
			setStatusToEachNode("Set Trap", "Starting");
			runTrapThread();
			status = true;
			printLog("[GroupID: " + groupId + "] Group Trap completed");
			setStatusToEachNode("Set Trap", "Success");
		} catch (Exception e) {
			GSMLogger.print(e);
			status = false;
			printLog("[GroupID: " + groupId + "] Group Trap failed: " + e.getMessage());
			setStatusToEachNode("Set Trap", "Failed");
		}

		return status;
	}

	private void runTrapThread() {
		ArrayList<SetTrapThread> setTrapThreads = addSetTrapThreadToList();
		waitThreadComplete(setTrapThreads);
		insertUserActionLog(setTrapThreads);
	}

	private ArrayList<SetTrapThread> addSetTrapThreadToList() {
		ArrayList<SetTrapThread> setTrapThreads = new ArrayList<SetTrapThread>();
		for (int i = 0; i < nodeIps.length; i++) {
			SetTrapThread setTrapThread = generateSetTrapThread(nodeIps[i]);
			setTrapThread.start();
			setTrapThreads.add(setTrapThread);
		}
		return setTrapThreads;
	}

	private SetTrapThread generateSetTrapThread(String nodeIp) {
		SetTrapThread setTrapThread = new SetTrapThread();
		setTrapThread.setNodeIp(nodeIp);
		setTrapThread.setIpEnableArray(ipEnableArray);
		setTrapThread.setIpDestinationArray(ipDestinationArray);
		setTrapThread.setIpType(ipTypeArray);
		return setTrapThread;
	}

	/**
	 * Skipped entirely unless both clientUser and clientIp are set, so calls made with no client
	 * context leave no records.
	 */
	private void insertUserActionLog(ArrayList<SetTrapThread> setTrapThreads) {
		if (clientUser != null && clientIp != null) {
			for (int i = 0; i < setTrapThreads.size(); i++) {
				if (setTrapThreads.get(i).isError())
					GSMLogger.insertUserActionLog(clientUser, clientIp, "UPDATE", "Set SNMP trap setting of " + setTrapThreads.get(i).getNodeIp(), "FAILURE");
				else
					GSMLogger.insertUserActionLog(clientUser, clientIp, "UPDATE", "Set SNMP trap setting of " + setTrapThreads.get(i).getNodeIp(), "SUCCESS");
			}
		}
	}
}
