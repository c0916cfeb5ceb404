/*
 * Groups four sensor samples under the keys Index, CPU, Memory and I/O, each a CupsDataInfo
 * created along with this object.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonPropertyOrder({ "Index", "CPU", "Memory", "I/O" })
public class CupsInfo extends DBVariableBase {
	@JsonProperty("Index")
	private CupsDataInfo cupsIndex = new CupsDataInfo();

	@JsonProperty("CPU")
	private CupsDataInfo cupsCPU = new CupsDataInfo();

	@JsonProperty("Memory")
	private CupsDataInfo cupsMemory = new CupsDataInfo();

	@JsonProperty("I/O")
	private CupsDataInfo cupsIO = new CupsDataInfo();

	// Names each sample after its own key, so a fresh object prints SensorName values that match
	// the outer keys.
	public CupsInfo() {
		cupsIndex.setSensorName("Index");
		cupsCPU.setSensorName("CPU");
		cupsMemory.setSensorName("Memory");
		cupsIO.setSensorName("I/O");
	}

	@JsonProperty("Index")
	public CupsDataInfo getCupsIndex() {
		return cupsIndex;
	}

	// The setters put in the given sample as it is and do not reset its SensorName, so a
	// replacement keeps whatever name it carries.
	public void setCupsIndex(CupsDataInfo cupsIndex) {
		this.cupsIndex = cupsIndex;
	}

	@JsonProperty("CPU")
	public CupsDataInfo getCupsCPU() {
		return cupsCPU;
	}

	public void setCupsCPU(CupsDataInfo cupsCPU) {
		this.cupsCPU = cupsCPU;
	}

	@JsonProperty("Memory")
	public CupsDataInfo getCupsMemory() {
		return cupsMemory;
	}

	public void setCupsMemory(CupsDataInfo cupsMemory) {
		this.cupsMemory = cupsMemory;
	}

	@JsonProperty("I/O")
	public CupsDataInfo getCupsIO() {
		return cupsIO;
	}

	public void setCupsIO(CupsDataInfo cupsIO) {
		this.cupsIO = cupsIO;
	}
}
