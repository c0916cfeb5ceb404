/*
 * Runs one BMC upload action in parallel across the group's nodes. exeThread marks each node
 * Starting and then Running, and starts one UploadBMCUtilThread per inherited node IP, carrying
 * the action type, firmware type and file path. It waits for all of them and writes one user
 * action record per node. Each node is then marked Success, or Failed if an exception reached this
 * thread.
 */
package com.zalberex.service.thread;

import com.zalberex.log.GSMLogger;
import com.zalberex.service.GroupThreadBase;
import com.zalberex.service.variable.ThreadType;

import java.util.ArrayList;

public class GroupUploadBMCUtil extends GroupThreadBase {

	/**
	 * Serves as the status label and as the action text in the progress log and the user action
	 * records.
	 */
	private String actionType = "";
	private String bmcFwType = "";
	private String uploadFilePath = "";

	public GroupUploadBMCUtil() {
		super(ThreadType.GroupRemoteAccess);
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public void setBmcFwType(String bmcFwType) {
		this.bmcFwType = bmcFwType;
	}

	public void setUploadFilePath(String uploadFilePath) {
		this.uploadFilePath = uploadFilePath;
	}

	@Override
	public boolean exeThread() {
		boolean status = false;

		try {
			printLog("[GroupID: " + groupId + "] Start group " + actionType);

			setStatusToEachNode(actionType, "Starting");
			runUploadBmcUtilThread();

			// Status becomes true once all node threads have been waited on, even if some of them
			// reported an error; such errors appear only in the per-node records.
			status = true;
			printLog("[GroupID: " + groupId + "] Group " + actionType + " completed");
			setStatusToEachNode(actionType, "Success");

		} catch (Exception e) {
			GSMLogger.print(e);
			status = false;

			printLog("[GroupID: " + groupId + "] Group " + actionType + " failed: " + e.getMessage());
			setStatusToEachNode(actionType, "Failed");
		}

		return status;
	}

	private void runUploadBmcUtilThread() {
		setStatusToEachNode(actionType, "Running");

		ArrayList<UploadBMCUtilThread> uploadBmcUtilThreads = addUploadBmcUtilThreadToList();
		waitThreadComplete(uploadBmcUtilThreads);
		insertUserActionLog(uploadBmcUtilThreads);
	}

	private ArrayList<UploadBMCUtilThread> addUploadBmcUtilThreadToList() {
		ArrayList<UploadBMCUtilThread> uploadBmcUtilThreads = new ArrayList<UploadBMCUtilThread>();

		// Every thread is started inside this loop, so the uploads run concurrently, and waiting
		// begins only after all of them have started.
		for (int i = 0; i < nodeIps.length; i++) {
			UploadBMCUtilThread uploadBmcUtilThread = generateUploadBmcUtilThread(nodeIps[i]);
			uploadBmcUtilThread.start();
			uploadBmcUtilThreads.add(uploadBmcUtilThread);
		}

		return uploadBmcUtilThreads;
	}

	private UploadBMCUtilThread generateUploadBmcUtilThread(String nodeIp) {
		UploadBMCUtilThread uploadBmcUtilThread = new UploadBMCUtilThread();
		uploadBmcUtilThread.setNodeIp(nodeIp);
		uploadBmcUtilThread.setActionType(actionType);
		uploadBmcUtilThread.setBmcFwType(bmcFwType);
		uploadBmcUtilThread.setUploadFilePath(uploadFilePath);

		return uploadBmcUtilThread;
	}

	private void insertUserActionLog(ArrayList<UploadBMCUtilThread> uploadBmcUtilThreads) {
		for (int i = 0; i < uploadBmcUtilThreads.size(); i++) {
			// isError is read only after waitThreadComplete has returned; an error logs FAILURE
			// for that node, otherwise SUCCESS.
			if (uploadBmcUtilThreads.get(i).isError()) {
				GSMLogger.insertUserActionLog(clientUser, clientIp, "UPLOAD", actionType + " of " + uploadBmcUtilThreads.get(i).getNodeIp(), "FAILURE");
			} else {
				GSMLogger.insertUserActionLog(clientUser, clientIp, "UPLOAD", actionType + " of " + uploadBmcUtilThreads.get(i).getNodeIp(), "SUCCESS");
			}
		}
	}
}
