/*
 * Restores BIOS defaults on a set of nodes in parallel, one RestoreBIOSDefaultThread per IP, then
 * writes a SUCCESS or FAILURE user action record per node. Unlike SetGroupBootOption and
 * GroupUploadBMCUtil, it prints no progress log and sets no per-node status.
 */
package com.zalberex.service.thread;

import com.zalberex.log.GSMLogger;
import com.zalberex.service.GroupThreadBase;
import com.zalberex.service.variable.ThreadType;

import java.util.ArrayList;

public class RestoreGroupBIOSDefault extends GroupThreadBase {

	/**
	 * This field shadows the inherited nodeIps; the overriding setNodeIps fills it and the threads
	 * are built from it. With the empty default, no thread starts and exeThread returns true.
	 */
	private String[] nodeIps = {};
	private String biosDefaultFilePath = "";

	public RestoreGroupBIOSDefault() {
		super(ThreadType.GroupRemoteAccess);
	}

	@Override
	public void setNodeIps(String[] nodeIps) {
		this.nodeIps = nodeIps;
	}

	public void setBiosDefaultFilePath(String biosDefaultFilePath) {
		this.biosDefaultFilePath = biosDefaultFilePath;
	}

	@Override
	public boolean exeThread() {
		boolean status = false;

		try {
			runRestoreBiosDefaultThread();
			// True means every thread was started and waited on; a failed restore on a node shows
			// only as FAILURE in the action log.
			status = true;

		} catch (Exception e) {
			GSMLogger.print(e);
			status = false;
		}

		return status;
	}

	private void runRestoreBiosDefaultThread() {
		ArrayList<RestoreBIOSDefaultThread> restoreBiosDefaultThreads = addRestoreBiosThreadToList();
		waitThreadComplete(restoreBiosDefaultThreads);
		insertUserActionLog(restoreBiosDefaultThreads);
	}

	private ArrayList<RestoreBIOSDefaultThread> addRestoreBiosThreadToList() {
		ArrayList<RestoreBIOSDefaultThread> restoreBiosDefaultThreads = new ArrayList<RestoreBIOSDefaultThread>();
		for (int i = 0; i < nodeIps.length; i++) {
			RestoreBIOSDefaultThread restoreBiosDefaultThread = generateRestoreBiosDefaultThread(nodeIps[i]);
			// Each thread starts as soon as it is built, so all restores run concurrently before
			// waiting begins.
			restoreBiosDefaultThread.start();
			restoreBiosDefaultThreads.add(restoreBiosDefaultThread);
		}

		return restoreBiosDefaultThreads;
	}

	private RestoreBIOSDefaultThread generateRestoreBiosDefaultThread(String nodeIp) {
		RestoreBIOSDefaultThread restoreBiosDefaultThread = new RestoreBIOSDefaultThread();
		restoreBiosDefaultThread.setNodeIp(nodeIp);
		restoreBiosDefaultThread.setBiosDefaultFilePath(biosDefaultFilePath);
		return restoreBiosDefaultThread;
	}

	private void insertUserActionLog(ArrayList<RestoreBIOSDefaultThread> restoreBiosDefaultThreads) {
		for (int i = 0; i < restoreBiosDefaultThreads.size(); i++) {
			// A node whose thread threw keeps isSuccess false and is logged as FAILURE.
			if (restoreBiosDefaultThreads.get(i).isSuccess()) {
				GSMLogger.insertUserActionLog(clientUser, clientIp, "UPLOAD", "Restore BIOS default of " + restoreBiosDefaultThreads.get(i).getNodeIp(), "SUCCESS");
			} else {
				GSMLogger.insertUserActionLog(clientUser, clientIp, "UPLOAD", "Restore BIOS default of " + restoreBiosDefaultThreads.get(i).getNodeIp(), "FAILURE");
			}
		}
	}
}
