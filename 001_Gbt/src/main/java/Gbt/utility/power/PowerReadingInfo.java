/*
 * Holds one parsed Get Power Reading reply for JSON output. PowerIpmiOptions fills every field
 * from a reply of at least 18 bytes, and Jackson writes only the annotated public getters.
 */
package Gbt.utility.power;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

/**
 * A power reading: current, minimum, maximum and average power in watts over the sampling period
 * in milliseconds, the time of the reading, and whether power measurement is active.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY)
public final class PowerReadingInfo extends AbstractJSONPOJO {

	/**
	 * Each power value comes from two little-endian bytes, so it lies between 0 and 65535; for
	 * example, bytes 2C 01 give 300.
	 */
	private Integer currentPower;
	private Integer minimumPower;
	private Integer maximumPower;
	private Integer averagePower;
	/**
	 * The reply gives seconds, which are multiplied by 1000 for Date; for example, 60 becomes
	 * 60000 ms after the epoch.
	 */
	private Date timestamp;
	/**
	 * This is a Long because the four unsigned reply bytes can exceed the int range.
	 */
	private Long samplingPeriod;
	/**
	 * Being primitive, this defaults to false; it is set from bit 6 (mask 0x40) of the state byte,
	 * so a state of 0x40 gives true.
	 */
	private boolean activate;

	@JsonProperty(value = "Current Power")
	public Integer getCurrentPower() {
		return currentPower;
	}

	public void setCurrentPower(Integer currentPower) {
		this.currentPower = currentPower;
	}

	@JsonProperty(value = "Minimum Power")
	public Integer getMinimumPower() {
		return minimumPower;
	}

	public void setMinimumPower(Integer minimumPower) {
		this.minimumPower = minimumPower;
	}

	@JsonProperty(value = "Maximum Power")
	public Integer getMaximumPower() {
		return maximumPower;
	}

	public void setMaximumPower(Integer maximumPower) {
		this.maximumPower = maximumPower;
	}

	@JsonProperty(value = "Average Power")
	public Integer getAveragePower() {
		return averagePower;
	}

	public void setAveragePower(Integer averagePower) {
		this.averagePower = averagePower;
	}

	@JsonProperty(value = "Timestamp")
	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	@JsonProperty(value = "Sampling Period")
	public Long getSamplingPeriod() {
		return samplingPeriod;
	}

	public void setSamplingPeriod(Long samplingPeriod) {
		this.samplingPeriod = samplingPeriod;
	}

	@JsonProperty(value = "Activate")
	public boolean isActivate() {
		return activate;
	}

	public void setActivate(boolean activate) {
		this.activate = activate;
	}
}
