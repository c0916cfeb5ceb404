/*
 * Pushes one NTP configuration to every node of a group in parallel, with one SetNTPThread per
 * address in nodeIps. Each thread reads the mode, frequency and server fields when it is built, so
 * the setters must be called before exeThread. Node statuses go from Starting to Running and then
 * to Success or Failed. After waitThreadComplete, each node gets an UPDATE user action record
 * marked FAILURE or SUCCESS from its thread's isError flag.
 */
package com.zalberex.service.thread;

import com.zalberex.log.GSMLogger;
import com.zalberex.service.GroupThreadBase;
import com.zalberex.service.variable.ThreadType;

import java.util.ArrayList;

public class SetGroupNTP extends GroupThreadBase {

	private int operationMode = 0;
	private int updateFrequency = 0;
	private int timeMode = 0;
	/**
	 * The servers default to empty strings, and all three are always passed to each node thread,
	 * so a server that was never set goes out as an empty string.
	 */
	private String ntpServer1 = "";
	private String ntpServer2 = "";
	private String ntpServer3 = "";

	public SetGroupNTP() {
		super(ThreadType.GroupRemoteAccess);
	}

	public void setOperationMode(int operationMode) {
		this.operationMode = operationMode;
	}

    public void setUpdateFrequency(int updateFrequency) {
		this.updateFrequency = updateFrequency;
	}

    public void setTimeMode(int timeMode) {
		this.timeMode = timeMode;
	}

    /**
     * The one- and two-argument overloads leave the remaining servers at their earlier values,
     * which are empty unless set before.
     */
    public void setNtpServers(String ntpServer1) {
		this.ntpServer1 = ntpServer1;
	}

    public void setNtpServers(String ntpServer1, String ntpServer2) {
		this.ntpServer1 = ntpServer1;
		this.ntpServer2 = ntpServer2;
	}

    public void setNtpServers(String ntpServer1, String ntpServer2, String ntpServer3) {
		this.ntpServer1 = ntpServer1;
		this.ntpServer2 = ntpServer2;
		this.ntpServer3 = ntpServer3;
	}

	/**
	 * Returns true when no exception escapes, even if some node threads report an error; those
	 * errors appear only as FAILURE in the user action records.
	 */
	@Override
	public boolean exeThread() {

		boolean status = false;
		try {
			printLog("[GroupID: " + groupId + "] Start group NTP");
			setStatusToEachNode("Set NTP", "Starting");
			runSetNtpThread();
			status = true;
			printLog("[GroupID: " + groupId + "] Group NTP completed");
			setStatusToEachNode("Set NTP", "Success");
		} catch (Exception e) {
			GSMLogger.print(e);
			status = false;
			printLog("[GroupID: " + groupId + "] Group NTP failed: " + e.getMessage());
			setStatusToEachNode("Set NTP", "Failed");
		}

		return status;
	}

	private void runSetNtpThread() {
		setStatusToEachNode("Set NTP", "Running");
		ArrayList<SetNTPThread> setNtpThreads = addSetNtpThreadToList();
		waitThreadComplete(setNtpThreads);
		insertUserActionLog(setNtpThreads);
	}

	private ArrayList<SetNTPThread> addSetNtpThreadToList() {
		ArrayList<SetNTPThread> setNtpThreads = new ArrayList<SetNTPThread>();
		for (int i = 0; i < nodeIps.length; i++) {
			SetNTPThread setNtpThread = generateSetNtpThread(nodeIps[i]);
			// Each thread is started before it is added to the list, so every node is configured
			// concurrently rather than one after another.
			setNtpThread.start();
			setNtpThreads.add(setNtpThread);
		}
		return setNtpThreads;
	}

	private SetNTPThread generateSetNtpThread(String nodeIp) {
		SetNTPThread setNtpThread = new SetNTPThread();
		setNtpThread.setNodeIp(nodeIp);
		setNtpThread.setOperationMode(operationMode);
		setNtpThread.setUpdateFrequency(updateFrequency);
		setNtpThread.setTimeMode(timeMode);
		setNtpThread.setNtpServers(ntpServer1, ntpServer2, ntpServer3);
		return setNtpThread;
	}

	/**
	 * Writes one record per node in nodeIps order, after waitThreadComplete has returned.
	 */
	private void insertUserActionLog(ArrayList<SetNTPThread> setNtpThreads) {
		for (int i = 0; i < setNtpThreads.size(); i++) {
			if (setNtpThreads.get(i).isError())
				GSMLogger.insertUserActionLog(clientUser, clientIp, "UPDATE", "Set network time protocol of " + setNtpThreads.get(i).getNodeIp(), "FAILURE");
			else
				GSMLogger.insertUserActionLog(clientUser, clientIp, "UPDATE", "Set network time protocol of " + setNtpThreads.get(i).getNodeIp(), "SUCCESS");
		}
	}
}
