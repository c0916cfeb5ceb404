/*
 * Tracks a deployment's progress: start and end timestamps, three flags for started, complete and
 * succeeded, and a message, all mapped to JSON in the order fixed on the class.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonPropertyOrder({ "StartTime", "EndTime", "isStart", "isComplete", "isSuccess", "statusMsg" })
public class DeploymentStatus extends DBVariableBase {
	// Both timestamps are built from 0L rather than with the no-argument constructor used
	// elsewhere, so a deployment that has not started carries zero times.
	@JsonProperty("StartTime")
	private MongodbTimestamp startTime = new MongodbTimestamp(0L);

	@JsonProperty("EndTime")
	private MongodbTimestamp endTime = new MongodbTimestamp(0L);

	@JsonProperty("isStart")
	private boolean isStart = false;

	@JsonProperty("isComplete")
	private boolean isComplete = false;

	@JsonProperty("isSuccess")
	private boolean isSuccess = false;

	@JsonProperty("statusMsg")
	private String statusMsg = "";

	@JsonProperty("StartTime")
	public MongodbTimestamp getStartTime() {
		return startTime;
	}

	public void setStartTime(MongodbTimestamp startTime) {
		this.startTime = startTime;
	}

	@JsonProperty("EndTime")
	public MongodbTimestamp getEndTime() {
		return endTime;
	}

	public void setEndTime(MongodbTimestamp endTime) {
		this.endTime = endTime;
	}

	// The annotation keeps the key isStart; under Jackson's bean naming, a boolean getter named
	// isStart would map to start instead. The same holds for isComplete and isSuccess.
	@JsonProperty("isStart")
	public boolean isStart() {
		return isStart;
	}

	public void setIsStart(boolean isStart) {
		this.isStart = isStart;
	}

	@JsonProperty("isComplete")
	public boolean isComplete() {
		return isComplete;
	}

	public void setIsComplete(boolean isComplete) {
		this.isComplete = isComplete;
	}

	@JsonProperty("isSuccess")
	public boolean isSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	@JsonProperty("statusMsg")
	public String getStatusMsg() {
		return statusMsg;
	}

	public void setStatusMsg(String statusMsg) {
		this.statusMsg = statusMsg;
	}
}
