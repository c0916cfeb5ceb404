/*
 * Describes one deployment record: an identifier, a timestamp, a name, the operation to apply, the
 * members it targets and its progress, each under a JSON key in the order fixed on the class. The
 * operation and the status are nested objects of the neighbouring classes, created fresh with each
 * instance.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

@JsonPropertyOrder({ "_id", "Timestamp", "Name", "Operation", "MemberList", "Status" })
public class DeploymentInfo extends DBVariableBase {
	// Starts null, unlike the other members, and stays null until setID is called or the input
	// supplies _id.
	@JsonProperty("_id")
	private MongodbID id = null;

	@JsonProperty("Timestamp")
	private MongodbTimestamp timestamp = new MongodbTimestamp();

	@JsonProperty("Name")
	private String name = "Unknown";

	@JsonProperty("Operation")
	private DeploymentOperation operation = new DeploymentOperation();

	// Starts as an empty mutable list; setMemberList stores the caller's list itself, not a copy.
	@JsonProperty("MemberList")
	private List<String> memberList = new ArrayList<String>();

	@JsonProperty("Status")
	private DeploymentStatus status = new DeploymentStatus();

	@JsonProperty("_id")
	public MongodbID getID() {
		return id;
	}

	public void setID(MongodbID id) {
		this.id = id;
	}

	@JsonProperty("Timestamp")
	public MongodbTimestamp getTimestamp() {
		return this.timestamp;
	}

	public void setTimestamp(MongodbTimestamp timeStamp) {
		this.timestamp = timeStamp;
	}

	@JsonProperty("Name")
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@JsonProperty("Operation")
	public DeploymentOperation getOperation() {
		return operation;
	}

	public void setOperation(DeploymentOperation operation) {
		this.operation = operation;
	}

	@JsonProperty("MemberList")
	public List<String> getMemberList() {
		return memberList;
	}

	public void setMemberList(List<String> memberList) {
		this.memberList = memberList;
	}

	@JsonProperty("Status")
	public DeploymentStatus getStatus() {
		return status;
	}

	public void setStatus(DeploymentStatus status) {
		this.status = status;
	}
}
