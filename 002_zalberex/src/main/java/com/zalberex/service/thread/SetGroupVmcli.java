/*
 * Runs one Vmcli action with the given port and ISO file list on every node of a group, with one
 * SetVmcliThread per address in nodeIps. The threads run concurrently and are then passed to
 * waitThreadComplete. The fields are read when each thread is built, so the setters must be called
 * before exeThread. Node statuses go from Starting to Running and then to Success or Failed.
 */
package com.zalberex.service.thread;

import com.zalberex.log.GSMLogger;
import com.zalberex.service.GroupThreadBase;
import com.zalberex.service.variable.ThreadType;

import java.util.ArrayList;

public class SetGroupVmcli extends GroupThreadBase {

	/**
	 * Also used as the text of each DOWNLOAD record, so with the empty default a record reads just
	 * of followed by the node address.
	 */
	private String actionType = "";
	private String port = "";
	private String[] isoFiles = new String[0];

	public SetGroupVmcli() {
		super(ThreadType.GroupRemoteAccess);
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

    public void setPort(String port) {
		this.port = port;
	}
    
    public void setIsoFiles(String[] isoFiles) {
		this.isoFiles = isoFiles;
	}

	/**
	 * Returns true when no exception escapes, even if some nodes fail; those failures appear only
	 * in the user action records.
	 */
	@Override
	public boolean exeThread() {

		boolean status = false;
		try {
			printLog("[GroupID: " + groupId + "] Start group Vmcli");
			setStatusToEachNode("Set Vmcli", "Starting");
			runSetVmcliThread();
			status = true;
			printLog("[GroupID: " + groupId + "] Group Vmcli completed");
			setStatusToEachNode("Set Vmcli", "Success");
		} catch (Exception e) {
			GSMLogger.print(e);
			status = false;
			printLog("[GroupID: " + groupId + "] Group Vmcli failed: " + e.getMessage());
			setStatusToEachNode("Set Vmcli", "Failed");
		}

		return status;
	}

	private void runSetVmcliThread() {
		setStatusToEachNode("Set Vmcli", "Running");
		ArrayList<SetVmcliThread> setVmcliThreads = addSetVmcliThreadToList();
		waitThreadComplete(setVmcliThreads);
		insertUserActionLog(setVmcliThreads);
	}

	private ArrayList<SetVmcliThread> addSetVmcliThreadToList() {
		ArrayList<SetVmcliThread> setVmcliThreads = new ArrayList<SetVmcliThread>();
		for (int i = 0; i < nodeIps.length; i++) {
			SetVmcliThread setVmcliThread = generateSetVmcliThread(nodeIps[i]);
			setVmcliThread.start();
			setVmcliThreads.add(setVmcliThread);
		}
		return setVmcliThreads;
	}

	private SetVmcliThread generateSetVmcliThread(String nodeIp) {
		SetVmcliThread setVmcliThread = new SetVmcliThread();
		setVmcliThread.setNodeIp(nodeIp);
		setVmcliThread.setActionType(actionType);
		setVmcliThread.setPort(port);
		setVmcliThread.setIsoFiles(isoFiles);
		return setVmcliThread;
	}

	/**
	 * One DOWNLOAD record per node in nodeIps order, marked from each thread's isError flag after
	 * waitThreadComplete has returned.
	 */
	private void insertUserActionLog(ArrayList<SetVmcliThread> setVmcliThreads) {
		for (int i = 0; i < setVmcliThreads.size(); i++) {
			if (setVmcliThreads.get(i).isError())
				GSMLogger.insertUserActionLog(clientUser, clientIp, "DOWNLOAD", actionType + " of " + setVmcliThreads.get(i).getNodeIp(), "FAILURE");
			else
				GSMLogger.insertUserActionLog(clientUser, clientIp, "DOWNLOAD", actionType + " of " + setVmcliThreads.get(i).getNodeIp(), "SUCCESS");
		}
	}
}
