/*
 * Builds a JSON status report for a group's update: it reads the group's members from the
 * database, looks up each member's stored update record by the MAC found for its BMC IPv4 address,
 * and adds one JSON object per member. setGroupId must be called before getStatusJsonObj, because
 * that id is parsed as an integer. While the member objects are built, two fields act as shared
 * state: isComplete is lowered by any member that is not complete or whose lookup fails, and
 * updateType ends up holding the type of the last member read.
 */
package com.zalberex.update;

import Gbt.utility.Update.UpdateType;

import com.zalberex.db.Database;
import com.zalberex.db.variable.NodeListInfo;
import com.zalberex.db.variable.UpdateInfo;
import com.zalberex.log.GSMLogger;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetGroupUpdateStatus
{
	private String groupId;
	private boolean isComplete;
	private String updateType;

	public GetGroupUpdateStatus()
	{
		groupId = "";
		// Starts true and is only ever lowered afterwards, so an empty member list reports the
		// group as complete.
		isComplete = true;
		updateType = "";
	}

	public void setGroupId(String groupId)
	{
		this.groupId = groupId;
	}

	public JSONObject getStatusJsonObj()
	{
		JSONObject statusJsonObj = new JSONObject();
		// The default empty groupId, or any non-numeric id, makes Integer.parseInt throw
		// NumberFormatException here.
		List<NodeListInfo> memberList = Database.exe().getMemberList(Integer.parseInt(groupId));

		// The members' statuses are read first: they set isComplete and updateType.
		statusJsonObj.put("content", getStatusJsonArray(memberList));
		statusJsonObj.put("isComplete", isComplete);
		statusJsonObj.put("updateType", updateType);
		return statusJsonObj;
	}

	private JSONArray getStatusJsonArray(List<NodeListInfo> memberList)
	{
		JSONArray statusArray = new JSONArray();
		for (NodeListInfo member : memberList)
		{
			try
			{
				String nodeIp = member.getBmcIPv4();
				statusArray.put(getNodeStatusJsonObj(nodeIp));
			}
			catch (Exception e)
			{
				// A member whose lookup throws is left out of the content array but still marks
				// the whole group incomplete.
				isComplete = false;
				GSMLogger.print("Get the update status failed: " + e.getMessage());
			}
		}
		return statusArray;
	}

	private JSONObject getNodeStatusJsonObj(String nodeIp)
	{
		JSONObject nodeStatusJsonObj = new JSONObject();
		UpdateInfo nodeUpdateInfo = Database.exe().getNodeUpdateInfo(Database.exe().getNodeMac(nodeIp));
		String updateStatusMsg = nodeUpdateInfo.getStatus().getStatusMsg();
		String statusPercent = getStatusPercent(updateStatusMsg);
		boolean nodeComplete = nodeUpdateInfo.getStatus().isComplete();
		// Overwrites the shared field, so the top-level updateType reflects the last member that
		// was read successfully.
		updateType = getUpdateType(nodeUpdateInfo);

		nodeStatusJsonObj.put("IP", nodeIp);
		nodeStatusJsonObj.put("updateType", updateType);
		nodeStatusJsonObj.put("isStart", nodeUpdateInfo.getStatus().isStart());
		nodeStatusJsonObj.put("isComplete", nodeComplete);
		nodeStatusJsonObj.put("isSuccess", nodeUpdateInfo.getStatus().isSuccess());
		nodeStatusJsonObj.put("statusMsg", updateStatusMsg);
		nodeStatusJsonObj.put("statusPercent", statusPercent);
		// ANDs into the group flag: a single incomplete member makes the group incomplete.
		isComplete &= nodeComplete;
		return nodeStatusJsonObj;
	}

	private String getUpdateType(UpdateInfo nodeUpdateInfo)
	{
		String updateType = "";
		// Any type that UpdateType recognises is reported as the generic "Firmware"; any other
		// type string is passed through unchanged.
		if (UpdateType.parse(nodeUpdateInfo.getType(), null) != UpdateType.UNKNOWN)
			updateType = "Firmware";
		else
			updateType = nodeUpdateInfo.getType();
		return updateType;
	}

	private String getStatusPercent(String updateStatusMsg)
	{
		// Messages without "Update progress" report 100%. Otherwise the text after the last " : "
		// is used, so "Update progress : 42%" gives "42%", and a message with no " : " is returned
		// whole.
		String statusPercent = "100%";
		if (updateStatusMsg.contains("Update progress"))
		{
			String[] statusMsgArray = updateStatusMsg.split(" : ");
			if (statusMsgArray.length > 0)
				statusPercent = statusMsgArray[statusMsgArray.length - 1];
		}
		return statusPercent;
	}
}
