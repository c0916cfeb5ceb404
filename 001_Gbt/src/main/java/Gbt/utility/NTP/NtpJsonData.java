package Gbt.utility.NTP;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The NTP settings of a BMC: mode, servers, update frequency and time synchronization method.
 * Setters return this so they can be chained.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY)
public final class NtpJsonData extends AbstractJSONPOJO {

	private NtpOperationMode operationMode;
	private int frequency;
	private NtpTscMode timeSynchronizationMethod;
	/**
	 * Kept by reference, so a caller's list and this data stay the same list.
	 */
	private List<NtpServerHostData> ntpServerHostData;

	@JsonProperty(value = "Operation Mode")
	public NtpOperationMode getOperationMode() {
		return operationMode;
	}

	public NtpJsonData setOperationMode(NtpOperationMode operationMode) {
		this.operationMode = operationMode;
		return this;
	}

	@JsonProperty(value = "Update Frequency")
	public int getFrequency() {
		return frequency;
	}

	public NtpJsonData setFrequency(int frequency) {
		this.frequency = frequency;
		return this;
	}

	@JsonProperty(value = "Time Synchronization Method")
	public NtpTscMode getTimeSynchronizationMethod() {
		return timeSynchronizationMethod;
	}

	public NtpJsonData setTimeSynchronizationMethod(NtpTscMode timeSynchronizationMethod) {
		this.timeSynchronizationMethod = timeSynchronizationMethod;
		return this;
	}

	@JsonProperty(value = "NTP Servers")
	public List<NtpServerHostData> getNtpServerHostData() {
		return ntpServerHostData;
	}

	public NtpJsonData setNtpServerHostData(List<NtpServerHostData> ntpServerHostData) {
		this.ntpServerHostData = ntpServerHostData;
		return this;
	}
}
