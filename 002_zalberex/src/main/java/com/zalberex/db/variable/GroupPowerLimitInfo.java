package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * One hourly entry of a group's PowerLimit map: whether the limit applies and its value in watts.
 */
@JsonPropertyOrder({"Enable", "Value"})
public class GroupPowerLimitInfo extends DBVariableBase {

	@JsonProperty("Enable")
	private boolean enable = false;
	@JsonProperty("Value")
	private double value = 0;

	@JsonProperty("Enable")
	public boolean getEnable() { return enable; }

	@JsonProperty("Value")
	public double getValue() { return value; }
}
