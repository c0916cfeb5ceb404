/*
 * Runs one BMCUtil action across all node IPs of a group. Every node is marked Starting and then
 * Running, one BMCUtilThread per IP is started, and all of them are waited on. Each node's status
 * then becomes Success or Failed from its thread's error flag, with an optional user action log.
 */
package com.zalberex.service.thread;

import com.zalberex.log.GSMLogger;
import com.zalberex.service.GroupThreadBase;
import com.zalberex.service.variable.ThreadType;

import java.util.ArrayList;

public class GroupBMCUtil extends GroupThreadBase
{

	/**
	 * Empty until setActionType is called; the value is passed to each thread and used in every
	 * status and log line, so it should be set before exeThread.
	 */
	private String actionType = "";

	public GroupBMCUtil()
	{
		super(ThreadType.GroupRemoteAccess);
	}

	public void setActionType(String actionType)
	{
		this.actionType = actionType;
	}

	@Override
	public boolean exeThread()
	{
		boolean status = false;
		try
		{
			printLog("[GroupID: " + groupId + "] Start group " + actionType);
			setStatusToEachNode(actionType, "Starting");
			runBmcUtilThread();
			status = true;
			printLog("[GroupID: " + groupId + "] Group " + actionType + " completed");
		} catch (Exception e)
		{
			GSMLogger.print(e);
			printLog("[GroupID: " + groupId + "] Group " + actionType + " failed: " + e.getMessage());
			// On any exception every node is set to Failed, overriding per-node results already
			// written.
			status = false;
			setStatusToEachNode(actionType, "Failed");
		}
		return status;
	}

	private void runBmcUtilThread()
	{
		setStatusToEachNode(actionType, "Running");
		ArrayList<BMCUtilThread> bmcUtilThreads = addBmcUtilThreadToList();
		waitThreadComplete(bmcUtilThreads);
		setStatusAndLog(bmcUtilThreads);
	}

	private ArrayList<BMCUtilThread> addBmcUtilThreadToList()
	{
		BMCUtilThread bmcUtilThread;
		ArrayList<BMCUtilThread> bmcUtilThreads = new ArrayList<>();
		// All threads are started before any is waited on, so the nodes run concurrently.
		for (int i = 0; i < nodeIps.length; i++)
		{
			bmcUtilThread = generateBmcUtilThread(nodeIps[i]);
			bmcUtilThread.start();
			bmcUtilThreads.add(bmcUtilThread);
		}
		return bmcUtilThreads;
	}

	private BMCUtilThread generateBmcUtilThread(String nodeIp)
	{
		BMCUtilThread bmcUtilThread = new BMCUtilThread();
		bmcUtilThread.setNodeIp(nodeIp);
		bmcUtilThread.setActionType(actionType);
		return bmcUtilThread;
	}

	private void setStatusAndLog(ArrayList<BMCUtilThread> bmcUtilThreads)
	{
		// Without a client user or IP, no action log is written.
		boolean hasClient = clientUser != null && clientIp != null;
		for (int i = 0; i < bmcUtilThreads.size(); i++)
		{
			// Each thread's own error flag decides its node's status and the logged result, which
			// is recorded as a DOWNLOAD action.
			if (bmcUtilThreads.get(i).isError())
			{
				setNodeStatus(bmcUtilThreads.get(i).getNodeIp(), actionType, "Failed");
				if (hasClient)
					GSMLogger.insertUserActionLog(clientUser, clientIp, "DOWNLOAD", actionType + " of " + bmcUtilThreads.get(i).getNodeIp(), "FAILURE");
			} else
			{
				setNodeStatus(bmcUtilThreads.get(i).getNodeIp(), actionType, "Success");
				if (hasClient)
					GSMLogger.insertUserActionLog(clientUser, clientIp, "DOWNLOAD", actionType + " of " + bmcUtilThreads.get(i).getNodeIp(), "SUCCESS");
			}
		}
	}
}
