/*
 * Worker thread that restores one node's BIOS defaults from a file through Data. It keeps the
 * reported success flag and message so the group thread can read them after the worker finishes.
 */
package com.zalberex.service.thread;

import com.zalberex.data.Data;
import com.zalberex.data.GbtUtilityStatus;
import com.zalberex.log.GSMLogger;

public class RestoreBIOSDefaultThread extends Thread {

	private String nodeIp = "";
	private String biosDefaultFilePath = "";
	private boolean isSuccess = false;
	private String statusMsg = "";
	/**
	 * Volatile and set in finally, so another thread sees completion even when the restore throws;
	 * in that case isSuccess stays false and statusMsg stays empty.
	 */
	private volatile boolean isComplete = false;

	public void setNodeIp(String nodeIp) {
		this.nodeIp = nodeIp;
	}

	public void setBiosDefaultFilePath(String biosDefaultFilePath) {
		this.biosDefaultFilePath = biosDefaultFilePath;
	}

	@Override
	public void run() {
		try {
			GbtUtilityStatus gbtUtilityStatus = Data.run().restoreBIOSDefault(nodeIp, biosDefaultFilePath);
			checkStatus(gbtUtilityStatus);

		} catch (Exception e) {
			GSMLogger.print(e);
			throw e;

		} finally {
			isComplete = true;
		}
	}

	private void checkStatus(GbtUtilityStatus gbtUtilityStatus) {
		isSuccess = gbtUtilityStatus.isSuccess();
		statusMsg = gbtUtilityStatus.getStatusMsg();
	}

	public String getNodeIp() {
		return nodeIp;
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	public boolean isComplete() {
		return isComplete;
	}

	public String getStatusMsg() {
		return statusMsg;
	}
}
