/*
 * Turns an hour-keyed power-limit schedule into time-range policies. Each entry is serialized to
 * JSON together with its key. Runs of consecutive hours with the same Enable and Value are merged
 * under their start hour. Each run becomes one policy with start and end hour strings. A policy is
 * flagged as in process when it is enabled and the current time falls inside its range. Two
 * further helpers sum power readings from text values.
 */
package com.zalberex.power;

import com.zalberex.common.CheckPolicy;
import com.zalberex.db.variable.GroupPowerLimitInfo;
import com.zalberex.log.GSMLogger;
import com.zalberex.variable.PolicyListInfo;
import com.zalberex.variable.PowerListInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.SortedMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PowerCommon {
	
	public PowerCommon() {

	}

	/**
	 * Compute highlight by power limit policy
	 * @param powerMap <String, GroupPowerLimitInfo> 
	 */
	public static ArrayList<PolicyListInfo> highlightPolicy(SortedMap<String, GroupPowerLimitInfo> powerMap) {
		// The steps must run in this order: merging compares only neighbouring entries, so it
		// relies on the SortedMap order kept by the JSON array.
		JSONArray powerLimitArray = sortJsonObjAsJsonArray(powerMap);
		HashMap<String, ArrayList<PolicyListInfo>> startTimeToPolicyListMap =
				getStartTimeToPolicyListMap(powerLimitArray);
		ArrayList<PolicyListInfo> policyList = getPolicyList(startTimeToPolicyListMap);
		policyList = checkInProcess(policyList);
		return policyList;
	}
	
	private static JSONArray sortJsonObjAsJsonArray(SortedMap<String, GroupPowerLimitInfo> powerMap) {
		JSONArray jsonArray = new JSONArray();
		for(String key: powerMap.keySet()) {
			JSONObject newJsonObj = powerMap.get(key).toJSONObject();
			// Carries the hour key into the JSON object so the merge step can read it.
			newJsonObj.put("sortedKey", key);
			jsonArray.put(newJsonObj);
		}
		return jsonArray;
	}
	
	/**
	 * Example: keys 00, 01 and 02 with equal Enable and Value, then 03 with a different Value,
	 * give {"00": three items, "03": one item}. Every key must parse as an integer.
	 */
	private static HashMap<String, ArrayList<PolicyListInfo>> getStartTimeToPolicyListMap(JSONArray powerLimitArray) {
		HashMap<String, ArrayList<PolicyListInfo>> startTimeToPolicyListMap =
				new HashMap<String, ArrayList<PolicyListInfo>>();
		try{
			String prevPolicyId = "";
			String currPolicyId = "";
			JSONObject prevPolicyObj = new JSONObject();
			for(int i=0; i<powerLimitArray.length(); i++) {
				JSONObject policyObj = powerLimitArray.getJSONObject(i);
				String policyId = policyObj.getString("sortedKey");
				
				// create a policy object from current record with some editing
				PolicyListInfo policyInfo = new PolicyListInfo();
				policyInfo.Enable = policyObj.getBoolean("Enable")?"true":"false";
				policyInfo.PowerLimit = Double.toString(policyObj.getDouble("Value"));
				
				if(prevPolicyId.equals("")) {
					// create new list of PolicyListInfo 
					ArrayList<PolicyListInfo> policyInfoList = new ArrayList<PolicyListInfo>();
					// insert new PolicyListInfo to the list
					policyInfoList.add(policyInfo);
					// set the start time for the list
					startTimeToPolicyListMap.put(policyId, policyInfoList);
					currPolicyId = policyId;
				}
				else if(policyObj.getBoolean("Enable") == prevPolicyObj.getBoolean("Enable") &&
						        policyObj.getDouble("Value") == prevPolicyObj.getDouble("Value") &&
						        Integer.parseInt(policyId) == Integer.parseInt(prevPolicyId)+1) {
					// add the PolicyListInfo with same value and enable field directly
					ArrayList<PolicyListInfo> policyInfoList = startTimeToPolicyListMap.get(currPolicyId);
					// An entry is appended to the current run only when Enable and Value equal the
					// previous entry and its hour is exactly the previous hour plus one.
					// currPolicyId always names the run's first hour.
					policyInfoList.add(policyInfo);
					startTimeToPolicyListMap.put(currPolicyId, policyInfoList);
				}
				else {
					// create new list of PolicyListInfo
					ArrayList<PolicyListInfo> policyInfoList = new ArrayList<PolicyListInfo>();
					// insert new PolicyListInfo to the list
					policyInfoList.add(policyInfo);
					// set the start time for the list
					startTimeToPolicyListMap.put(policyId, policyInfoList);
					currPolicyId = policyId;
				}
				// The previous entry is updated after every entry, including one that starts a new
				// run.
				prevPolicyId = policyId;
				prevPolicyObj = policyObj;
			}
		}
		catch (Exception e) {
			// Any exception, such as a missing field or a non-numeric key, is logged and the runs
			// built so far are returned.
			GSMLogger.print(e);
		}
		return startTimeToPolicyListMap;
	}
	
	private static ArrayList<PolicyListInfo> getPolicyList(
			HashMap<String, ArrayList<PolicyListInfo>> startTimeToPolicyListMap) {
		ArrayList<PolicyListInfo> policyList = new ArrayList<PolicyListInfo>();
		// Iterates a HashMap, so the returned policies are not ordered by start hour.
		for (String startHour : startTimeToPolicyListMap.keySet()) {
			ArrayList<PolicyListInfo> policyInfoList = startTimeToPolicyListMap.get(startHour);
			PolicyListInfo policyInfo = new PolicyListInfo();
			policyInfo.Enable = policyInfoList.get(0).Enable;
			policyInfo.PowerLimit = policyInfoList.get(0).PowerLimit;
			policyInfo.StartTime = startHour;
			int startHourValue = Integer.parseInt(startHour);
			// The end hour is the start hour plus the run length, padded to two digits: "22" with
			// two entries gives "24", and "00" with one entry gives "01".
			int endHourValue = startHourValue + policyInfoList.size();
			policyInfo.EndTime = endHourValue>=10?Integer.toString(endHourValue):"0"+Integer.toString(endHourValue);
			policyList.add(policyInfo);
		}
		return policyList;
	}
	
	/**
	 * Sets inProcess on each policy in place, comparing "HH:00:00" bounds against the current
	 * local time formatted as HH:mm:ss. Disabled policies are always "false".
	 */
	private static ArrayList<PolicyListInfo> checkInProcess(ArrayList<PolicyListInfo> policyList) {
		DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		Date currDate = new Date();
		String currTime = dateFormat.format(currDate);
		for(int i = 0; i < policyList.size(); i++) {
			if(policyList.get(i).Enable.equals("true")) {
				policyList.get(i).inProcess = CheckPolicy.isTimeBetweenTwoTime(policyList.get(i).StartTime+":00:00", 
						policyList.get(i).EndTime+":00:00", currTime)?"true":"false";
			}
			else {
				policyList.get(i).inProcess = "false";
			}
		}
		return policyList;
	}
	
	/**
	 * Skips negative values. Compound assignment truncates to int at every step, so 10.7 then 5.6
	 * gives 10 and then 15. A Value that does not parse as a number throws.
	 */
	public static int getTotalPower(ArrayList<PowerListInfo> list) {
		int total = 0;
		for(int i = 0; i < list.size(); i++) {
			if(Double.parseDouble(list.get(i).Value) < 0) continue;
			total += Double.parseDouble(list.get(i).Value);
		}
		return total;
	}
	
	/**
	 * An entry is skipped when its Value, not its Average, is negative; the Average fields are
	 * what get summed, with the same per-step truncation.
	 */
	public static int getTotalAveragePower(ArrayList<PowerListInfo> list) {
		int total = 0;
		for(int i = 0; i < list.size(); i++) {
			if(Double.parseDouble(list.get(i).Value) < 0) continue;
			total += Double.parseDouble(list.get(i).Average);
		}
		return total;
	}
}
