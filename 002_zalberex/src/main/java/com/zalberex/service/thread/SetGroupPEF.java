/*
 * Applies platform event filter settings to every node of a group, starting one SetPEFThread per
 * address in nodeIps so the nodes are handled concurrently. The filter array and action are read
 * into each thread as it is built, so they must be set before exeThread. After waitThreadComplete
 * returns, each node gets an UPDATE record of SUCCESS or FAILURE from its isError flag. Node
 * statuses end as Success or Failed depending only on whether an exception escaped.
 */
package com.zalberex.service.thread;

import com.zalberex.log.GSMLogger;
import com.zalberex.service.GroupThreadBase;
import com.zalberex.service.variable.ThreadType;

import java.util.ArrayList;

public class SetGroupPEF extends GroupThreadBase {

	/**
	 * Defaults to an empty array, so an unset value is passed on as zero entries rather than null;
	 * filterAction has no default and stays null unless set.
	 */
	private String[] filterActionArray = new String[0];
	private String filterAction;

	public SetGroupPEF() {
		super(ThreadType.GroupAlert);
	}

	public void setFilterActionArray(String[] filterActionArray) {
		this.filterActionArray = filterActionArray;
	}

	public void setFilterAction(String filterAction) {
		this.filterAction = filterAction;
	}

	@Override
	public boolean exeThread() {

		boolean status = false;
		try {
			printLog("[GroupID: " + groupId + "] Start group PEF");
			setStatusToEachNode("Set PEF", "Starting");
			runPefThread();
			status = true;
			printLog("[GroupID: " + groupId + "] Group PEF completed");
			setStatusToEachNode("Set PEF", "Success");
		} catch (Exception e) {
			GSMLogger.print(e);
			status = false;
			printLog("[GroupID: " + groupId + "] Group PEF failed: " + e.getMessage());
			setStatusToEachNode("Set PEF", "Failed");
		}

		return status;
	}

	/**
	 * No Running status is set here, so nodes show Starting until exeThread sets Success or
	 * Failed.
	 */
	private void runPefThread() {
		ArrayList<SetPEFThread> setPefThreads = addSetPefThreadToList();
		waitThreadComplete(setPefThreads);
		insertUserActionLog(setPefThreads);
	}

	private ArrayList<SetPEFThread> addSetPefThreadToList() {
		ArrayList<SetPEFThread> setPefThreads = new ArrayList<SetPEFThread>();
		for (int i = 0; i < nodeIps.length; i++) {
			SetPEFThread setPefThread = generateSetPefThread(nodeIps[i]);
			setPefThread.start();
			setPefThreads.add(setPefThread);
		}
		return setPefThreads;
	}

	private SetPEFThread generateSetPefThread(String nodeIp) {
		SetPEFThread setPefThread = new SetPEFThread();
		setPefThread.setNodeIp(nodeIp);
		setPefThread.setFilterActionArray(filterActionArray);
		setPefThread.setFilterAction(filterAction);
		return setPefThread;
	}

	private void insertUserActionLog(ArrayList<SetPEFThread> setPefThreads) {
		for (int i = 0; i < setPefThreads.size(); i++) {
			if (setPefThreads.get(i).isError())
				GSMLogger.insertUserActionLog(clientUser, clientIp, "UPDATE", "Set platform events filters of " + setPefThreads.get(i).getNodeIp(), "FAILURE");
			else
				GSMLogger.insertUserActionLog(clientUser, clientIp, "UPDATE", "Set platform events filters of " + setPefThreads.get(i).getNodeIp(), "SUCCESS");
		}
	}
}
