/*
 * Runs one chassis command, either a power action or an identify-time setting, against every node
 * of a group at once. Callers must use the setters before exeThread, because
 * generateChassisCommandThread reads the fields when it builds each per-node ChassisCommandThread.
 * exeThread moves each node's status through Starting and Running to Success or Failed. It starts
 * one thread per entry in nodeIps and passes them all to waitThreadComplete. Afterwards it writes
 * one user action record per node, based on that thread's isError flag.
 */
package com.zalberex.service.thread;

import com.zalberex.chassis.ChassisCommandThread;
import com.zalberex.log.GSMLogger;
import com.zalberex.service.GroupThreadBase;
import com.zalberex.service.variable.ThreadType;

import java.util.ArrayList;

public class SetGroupChassis extends GroupThreadBase{

	/**
	 * Read only when isPowerAction is true; insertLog maps values 0 to 3 to power off, power on,
	 * power cycle and hard reset.
	 */
	private int powerOption  ;
	private int identityTime;
	/**
	 * Selects the mode, which sets the status label, the log text and the kind of user action
	 * record written.
	 */
	private boolean isPowerAction;

	public SetGroupChassis() {
		super(ThreadType.GroupRemoteAccess);
	}
	
	public void setPowerOption(int powerOption) {
		this.powerOption = powerOption;
	}
	
	public void setIdentityTime(int identityTime) {
		this.identityTime = identityTime;
	}
	
	public void setIsPowerAction(boolean isPowerAction) {
		this.isPowerAction = isPowerAction;
	}
	
	/**
	 * Returns false only when an exception escapes the run; a node whose thread reports isError is
	 * recorded as FAILURE but does not by itself make the result false.
	 */
	@Override
	public boolean exeThread() {

		boolean status = false;
		try {
			printLog("[GroupID: " + groupId + "] Start group " + (isPowerAction ? ("power option (" + powerOption + ")") : ("identity time (" + identityTime + ")")));
			setStatusToEachNode(isPowerAction ? "Set power option" : "Set identity time", "Starting");
			runChassisCommandThread();
			
			status = true;
			printLog("[GroupID: " + groupId + "] " + "Group " + (isPowerAction ? ("power option (" + powerOption + ")") : ("identity time (" + identityTime + ")")) + " completed");
			setStatusToEachNode(isPowerAction ? "Set power option" : "Set identity time", "Success");
		} catch (Exception e) {
			GSMLogger.print(e);
			status = false;
			printLog("[GroupID: " + groupId + "] " + "Group " + (isPowerAction ? ("power option (" + powerOption + ")") : ("identity time (" + identityTime + ")")) + " failed: " + e.getMessage());
			setStatusToEachNode(isPowerAction ? "Set power option" : "Set identity time", "Failed");
		}

		return status;
	}

	private void runChassisCommandThread() {
		setStatusToEachNode(isPowerAction ? "Set power option" : "Set identity time", "Running");
		// Each thread is started as soon as it is created, so the nodes run in parallel, and the
		// list keeps them in nodeIps order.
		ArrayList<ChassisCommandThread> chassisCommandThreads = addChassisCommandThreadToList();
		waitThreadComplete(chassisCommandThreads);
		// Runs after waitThreadComplete, so isError is read only once that call has returned.
		insertUserActionLog(chassisCommandThreads);
	}

	private ArrayList<ChassisCommandThread> addChassisCommandThreadToList() {
		ArrayList<ChassisCommandThread> chassisCommandThreads = new ArrayList<ChassisCommandThread>();
		for (int i = 0; i < nodeIps.length; i++) {
			ChassisCommandThread chassisCommandThread = generateChassisCommandThread(nodeIps[i]);
			chassisCommandThread.start();
			chassisCommandThreads.add(chassisCommandThread);
		}
		return chassisCommandThreads;
	}

	private ChassisCommandThread generateChassisCommandThread(String nodeIp) {
		ChassisCommandThread chassisCommandThread = new ChassisCommandThread();
		chassisCommandThread.setIpAddress(nodeIp);
		chassisCommandThread.setPowerOption(powerOption);
		chassisCommandThread.setIdentityTime(identityTime);
		chassisCommandThread.setIsPowerAction(isPowerAction);
		return chassisCommandThread;
	}

	private void insertUserActionLog(ArrayList<ChassisCommandThread> chassisCommandThreads) {
		for (int i = 0; i < chassisCommandThreads.size(); i++) {
			if (chassisCommandThreads.get(i).isError())
				insertLog(chassisCommandThreads.get(i).getIpAddress(), "FAILURE");
			else
				insertLog(chassisCommandThreads.get(i).getIpAddress(), "SUCCESS");
		}
	}
	
	/**
	 * Writes nothing unless both clientUser and clientIp are set. A powerOption outside 0 to 3
	 * matches no case and leaves no record. For example, powerOption 2 on node X gives ENABLE with
	 * the text Power cycle of X.
	 */
	private void insertLog(String nodeIp, String successOrFailure) {
		if (clientUser != null && clientIp != null) {
			if (isPowerAction) {
				switch (powerOption) {
				case 0:
					GSMLogger.insertUserActionLog(clientUser, clientIp, "DISABLE", "Power off " + nodeIp, successOrFailure);
					break;
				case 1:
					GSMLogger.insertUserActionLog(clientUser, clientIp, "ENABLE", "Power on " + nodeIp, successOrFailure);
					break;
				case 2:
					GSMLogger.insertUserActionLog(clientUser, clientIp, "ENABLE", "Power cycle of " + nodeIp, successOrFailure);
					break;
				case 3:
					GSMLogger.insertUserActionLog(clientUser, clientIp, "ENABLE", "Hard reset of " + nodeIp, successOrFailure);
					break;
				}
			} else {
				GSMLogger.insertUserActionLog(clientUser, clientIp, "UPDATE", "Set identify of " + nodeIp, successOrFailure);
			}
		}
	}
}
