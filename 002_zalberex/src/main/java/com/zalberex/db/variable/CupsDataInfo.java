/*
 * Holds one sensor sample as a Jackson-mapped bean: a name, three integer values and a list of raw
 * integers, each read and written under the key in its annotation and printed in the key order
 * fixed on the class. The numbers start at -1 and the name empty, so a sample that is never filled
 * in reports those values.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

@JsonPropertyOrder({ "SensorName", "SensorNumber", "SensorReading", "SensorStatus", "RawData" })
public class CupsDataInfo extends DBVariableBase {
	@JsonProperty("SensorName")
	private String sensorName = "";

	@JsonProperty("SensorNumber")
	private int sensorNumber = -1;

	@JsonProperty("SensorReading")
	private int sensorReading = -1;

	@JsonProperty("SensorStatus")
	private int sensorStatus = -1;

	// The setter stores the caller's list itself and the getter returns that same list, so changes
	// made through either reference show up in later output.
	@JsonProperty("RawData")
	private List<Integer> sensorRawData = new ArrayList<Integer>();

	@JsonProperty("SensorName")
	public String getSensorName() {
		return sensorName;
	}

	public void setSensorName(String sensorName) {
		this.sensorName = sensorName;
	}

	@JsonProperty("SensorNumber")
	public int getSensorNumber() {
		return sensorNumber;
	}

	public void setSensorNumber(int sensorNumber) {
		this.sensorNumber = sensorNumber;
	}

	@JsonProperty("SensorReading")
	public int getSensorReading() {
		return sensorReading;
	}

	public void setSensorReading(int sensorReading) {
		this.sensorReading = sensorReading;
	}

	@JsonProperty("SensorStatus")
	public int getSensorStatus() {
		return sensorStatus;
	}

	public void setSensorStatus(int sensorStatus) {
		this.sensorStatus = sensorStatus;
	}

	@JsonProperty("RawData")
	public List<Integer> getSensorRawData() {
		return sensorRawData;
	}

	public void setSensorRawData(List<Integer> sensorRawData) {
		this.sensorRawData = sensorRawData;
	}
}
