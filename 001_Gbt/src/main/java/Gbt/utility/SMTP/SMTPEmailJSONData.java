package Gbt.utility.SMTP;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;

/**
 * One SMTP alert email slot (1 to 4): whether it is enabled, its address, its description and the
 * IP family the alert is sent over.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY)
public final class SMTPEmailJSONData extends AbstractJSONPOJO {

	private BigDecimal emailId;
	private boolean enable;
	private String emailAddress;
	private String description;
	/**
	 * "IPv4" or "IPv6"; null for a disabled slot, whose family the BMC does not report.
	 */
	private String ipType;

	@JsonProperty(value = "Email ID")
	public BigDecimal getEmailId() {
		return emailId;
	}

	public void setEmailId(BigDecimal emailId) {
		this.emailId = emailId;
	}

	@JsonProperty(value = "Enable")
	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	@JsonProperty(value = "Email Address")
	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	@JsonProperty(value = "Description")
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@JsonProperty(value = "IP Type")
	public String getIpType() {
		return ipType;
	}

	public void setIpType(String ipType) {
		this.ipType = ipType;
	}
}
