/*
 * Sets the same boot option and boot mode on every node of a group in parallel. The connection
 * type stored in the database picks each BootOptionThread's protocol: Redfish when it reads
 * "Redfish", GbtUtility otherwise. Per-node status moves from Starting to Running, then to Success
 * or Failed. Once all threads have been waited on, a user action record is written per node,
 * unless the requesting user or IP is null.
 */
package com.zalberex.service.thread;

import com.zalberex.chassis.BootOptionThread;
import com.zalberex.data.Data;
import com.zalberex.db.Database;
import com.zalberex.log.GSMLogger;
import com.zalberex.service.GroupThreadBase;
import com.zalberex.service.variable.ThreadType;

import java.util.ArrayList;

public class SetGroupBootOption extends GroupThreadBase {

	private String bootOption = "";
	private String bootMode = "";
	/**
	 * Filled in addBootOptionThreadToList just before the threads are generated; if
	 * generateBootOptionThread ran earlier, it would see the empty default and choose GbtUtility.
	 */
	private String dataProtocolType = "";

	public SetGroupBootOption() {
		super(ThreadType.GroupRemoteAccess);
	}

	public void setBootOption(String bootOption) {
		this.bootOption = bootOption;
	}

	public void setBootMode(String bootMode) {
		this.bootMode = bootMode;
	}

	@Override
	public boolean exeThread() {
		boolean status = false;

		try {
			printLog("[GroupID: " + groupId + "] Start group boot option (" + bootOption + ")");

			setStatusToEachNode("Set boot option", "Starting");
			runBootOptionThread();

			// Status stays true even if some nodes fail; only an exception thrown in this thread
			// makes it false.
			status = true;
			printLog("[GroupID: " + groupId + "] Group boot option (" + bootOption + ") completed");
			setStatusToEachNode("Set boot option", "Success");

		} catch (Exception e) {
			GSMLogger.print(e);
			status = false;

			printLog("[GroupID: " + groupId + "] Group boot option (" + bootOption + ") failed: " + e.getMessage());
			setStatusToEachNode("Set boot option", "Failed");
		}

		return status;
	}

	private void runBootOptionThread() {
		setStatusToEachNode("Set boot option", "Running");

		ArrayList<BootOptionThread> bootOptionThreads = addBootOptionThreadToList();
		waitThreadComplete(bootOptionThreads);
		insertUserActionLog(bootOptionThreads);
	}

	private ArrayList<BootOptionThread> addBootOptionThreadToList() {
		ArrayList<BootOptionThread> bootOptionThreads = new ArrayList<BootOptionThread>();

		dataProtocolType = Database.exe().getGSMConnectionType();

		for (int i = 0; i < nodeIps.length; i++) {
			BootOptionThread bootOptionThread = generateBootOptionThread(nodeIps[i]);
			// Each thread starts as soon as it is built, so the nodes are configured concurrently.
			bootOptionThread.start();
			bootOptionThreads.add(bootOptionThread);
		}

		return bootOptionThreads;
	}

	private BootOptionThread generateBootOptionThread(String nodeIp) {
		BootOptionThread bootOptionThread = new BootOptionThread();
		bootOptionThread.setIpAddress(nodeIp);
		bootOptionThread.setBootOption(bootOption);
		bootOptionThread.setBootMode(bootMode);

		// The match is exact and case-sensitive; any other value, including an empty one, selects
		// GbtUtility.
		if (dataProtocolType.equals("Redfish"))
			bootOptionThread.setDataProtocolType(Data.DataProtocolType.Redfish);
		else
			bootOptionThread.setDataProtocolType(Data.DataProtocolType.GbtUtility);

		return bootOptionThread;
	}

	private void insertUserActionLog(ArrayList<BootOptionThread> bootOptionThreads) {
		/* Insert user action log */
		if (clientUser == null || clientIp == null)
			return;

		for (int i = 0; i < bootOptionThreads.size(); i++) {
			// getStatus is read after waitThreadComplete; true logs SUCCESS, and false logs
			// FAILURE with the same description.
			if (bootOptionThreads.get(i).getStatus()) {
				GSMLogger.insertUserActionLog(clientUser, clientIp, "UPDATE", "Set boot option of " + bootOptionThreads.get(i).getNodeIp() + " to " + bootMode + " - " + bootOption, "SUCCESS");
			} else {
				GSMLogger.insertUserActionLog(clientUser, clientIp, "UPDATE", "Set boot option of " + bootOptionThreads.get(i).getNodeIp() + " to " + bootMode + " - " + bootOption, "FAILURE");
			}
		}
	}
}
