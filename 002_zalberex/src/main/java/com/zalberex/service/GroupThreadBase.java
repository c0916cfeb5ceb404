/*
 * Base for threads that act on a group of nodes. It holds the group id, the node IPs, the caller
 * details for the user-action log, and a JSON object that maps each node IP to its last action and
 * status. It also offers two ways to wait: joining worker threads, or polling its own completion.
 */
package com.zalberex.service;

import com.zalberex.log.GSMLogger;
import com.zalberex.service.variable.ThreadType;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * <p>Title: GroupThreadBase</p>
 * 
 * <p>Description: GSM Group Thread Base Object</p>
 */
public class GroupThreadBase extends ThreadBase {
	
	protected String groupId, clientIp, clientUser;
	protected String[] nodeIps;
	protected JSONObject groupNodeStatus = new JSONObject();

	public GroupThreadBase(ThreadType threadType) {
        super(threadType);
	}

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setNodeIps(String[] nodeIps) {
        this.nodeIps = nodeIps;
    }

	public void setInfoForUserActionLog(String clientIp, String clientUser) {
		this.clientIp = clientIp;
		this.clientUser = clientUser;
	}
	
	/**
	 * A second call for the same IP replaces the earlier entry.
	 */
	public void setNodeStatus(String nodeIp, String actionType, String statusMsg) {
		JSONObject statusObj = new JSONObject();
		statusObj.put("action", actionType);
		statusObj.put("status", statusMsg);
		groupNodeStatus.put(nodeIp, statusObj);
	}

	/**
	 * Needs nodeIps to be set beforehand.
	 */
	public void setStatusToEachNode (String actionType, String statusMsg) {
		for(int i = 0; i < nodeIps.length; i++) {
			setNodeStatus(nodeIps[i], actionType, statusMsg);
		}
	}

    public String getGroupId() {
        return this.groupId;
    }

    public JSONObject getGroupNodeStatus() {
        return this.groupNodeStatus;
    }

	/**
	 * Joins the threads in list order. An interrupt is logged and ends the wait for the rest.
	 */
	public void waitThreadComplete(ArrayList<? extends Thread> threadList) {
		try {
			for(int i = 0; i < threadList.size(); i++) {
				threadList.get(i).join();
			}
		} catch (InterruptedException e) {
			GSMLogger.print(e);
		}
	}

	/**
	 * Polls once a second until the thread status reports completion. An interrupt is logged and
	 * ends the wait.
	 */
	public void waitUntilComplete() {
		try {
			while (!threadStatus.isComplete()) {
				Thread.sleep(1000);
			}
		} catch (InterruptedException e) {
			GSMLogger.print(e);
		}
	}

}
