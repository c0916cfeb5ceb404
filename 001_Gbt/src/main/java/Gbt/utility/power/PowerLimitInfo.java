/*
 * Holds a power limit, both as parsed from a Get Power Limit reply and as the values a Set Power
 * Limit request is built from; Jackson writes only the annotated public getters.
 */
package Gbt.utility.power;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;

/**
 * A power limit: whether it is active, the limit in watts, the exception action, the correction
 * time in milliseconds and the sampling period in seconds.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY)
public final class PowerLimitInfo extends AbstractJSONPOJO {

	/**
	 * A parsed reply always sets this to TRUE; otherwise it stays null, and the set request does
	 * not read it.
	 */
	private Boolean activate;
	/**
	 * Sent as two bytes after intValue, so fractions are dropped and a null is sent as 0.
	 */
	private BigDecimal powerLimit;
	/**
	 * A null value is sent as NOACTION.
	 */
	private PowerLimitExceptionActions powerLimitExceptionActions;
	/**
	 * Sent as four bytes, and parsed back from reply bytes 6 to 9.
	 */
	private BigDecimal correctionTime;
	private BigDecimal samplingPeriod;

	@JsonProperty(value = "Activate")
	public Boolean getActivate() {
		return activate;
	}

	public void setActivate(Boolean activate) {
		this.activate = activate;
	}

	@JsonProperty(value = "Power Limit")
	public BigDecimal getPowerLimit() {
		return powerLimit;
	}

	public void setPowerLimit(BigDecimal powerLimit) {
		this.powerLimit = powerLimit;
	}

	@JsonProperty(value = "Exception Actions")
	public PowerLimitExceptionActions getPowerLimitExceptionActions() {
		return powerLimitExceptionActions;
	}

	public void setPowerLimitExceptionActions(PowerLimitExceptionActions powerLimitExceptionActions) {
		this.powerLimitExceptionActions = powerLimitExceptionActions;
	}

	@JsonProperty(value = "Correction Time")
	public BigDecimal getCorrectionTime() {
		return correctionTime;
	}

	public void setCorrectionTime(BigDecimal correctionTime) {
		this.correctionTime = correctionTime;
	}

	@JsonProperty(value = "Sampling Period")
	public BigDecimal getSamplingPeriod() {
		return samplingPeriod;
	}

	public void setSamplingPeriod(BigDecimal samplingPeriod) {
		this.samplingPeriod = samplingPeriod;
	}
}
