package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * The chassis area of a FRU. The keys are the utility's FRU keys, so its JSON maps straight in.
 */
@JsonPropertyOrder({"ChassisType", "ChassisPartNumber", "ChassisSerialNumber"})
public class FruChassisInfo extends DBVariableBase {

	@JsonProperty("ChassisType")
	private String type = "";
	@JsonProperty("ChassisPartNumber")
	private String partNumber = "";
	@JsonProperty("ChassisSerialNumber")
	private String serialNumber = "";

	@JsonProperty("ChassisType")
	public String getType() { return type; }

	@JsonProperty("ChassisPartNumber")
	public String getPartNumber() { return partNumber; }

	@JsonProperty("ChassisSerialNumber")
	public String getSerialNumber() { return serialNumber; }
}
