/*
 * Describes what a deployment does: three text labels and a text value, plus three optional
 * payloads, namely a list of SnmpDestination entries, a GroupPEF and a PowerLimitInfo. The labels
 * default to Unknown and the value to an empty string.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

@JsonPropertyOrder({ "Classify", "Item", "Action", "ActionValue", "TrapList", "PEF", "PowerLimit" })
public class DeploymentOperation extends DBVariableBase {
	@JsonProperty("Classify")
	private String classify = "Unknown";

	@JsonProperty("Item")
	private String item = "Unknown";

	@JsonProperty("Action")
	private String action = "Unknown";

	// Unlike the three labels, this defaults to an empty string rather than Unknown.
	@JsonProperty("ActionValue")
	private String actionValue = "";

	// These three payloads start null and nothing here fills them, so each getter can return null
	// and callers must check before using the result.
	@JsonProperty("TrapList")
	private List<SnmpDestination> trapList = null;

	@JsonProperty("PEF")
	private GroupPEF pef = null;

	@JsonProperty("PowerLimit")
	private PowerLimitInfo powerLimit = null;

	@JsonProperty("Classify")
	public String getClassify() {
		return classify;
	}

	public void setClassify(String classify) {
		this.classify = classify;
	}

	@JsonProperty("Item")
	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	@JsonProperty("Action")
	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	@JsonProperty("ActionValue")
	public String getActionValue() {
		return actionValue;
	}

	public void setActionValue(String actionValue) {
		this.actionValue = actionValue;
	}

	@JsonProperty("TrapList")
	public List<SnmpDestination> getTrapList() {
		return trapList;
	}

	public void setTrapList(List<SnmpDestination> trapList) {
		this.trapList = trapList;
	}

	@JsonProperty("PEF")
	public GroupPEF getPEF() {
		return pef;
	}

	public void setPEF(GroupPEF pef) {
		this.pef = pef;
	}

	@JsonProperty("PowerLimit")
	public PowerLimitInfo getPowerLimit() {
		return powerLimit;
	}

	public void setPowerLimit(PowerLimitInfo powerLimit) {
		this.powerLimit = powerLimit;
	}
}
