/*
 * Holds a BMC's SMTP settings as a Jackson bean that is written out only through its public
 * getters, each under the label in its @JsonProperty. Fields are never read by Jackson directly.
 * Because of NON_NULL, any getter that returns null is dropped, so an object filled by one partial
 * read gives a partial JSON object. The setters are plain assignments with no checks.
 */
package Gbt.utility.SMTP;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The SMTP settings of a BMC: sender info, alert emails, server address and authentication. A
 * single get fills only its own part, and unset parts are left out of the JSON.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY)
public final class SMTPJSONData extends AbstractJSONPOJO {

	private String senderInfo;
	/**
	 * Each element is written through its own getters; an empty list is still written, since
	 * NON_NULL drops only null.
	 */
	private List<SMTPEmailJSONData> emails;
	/**
	 * Boxed rather than int so that an unread port stays null and is omitted, instead of appearing
	 * as 0.
	 */
	private Integer serverPort;
	private String serverIP;
	private Boolean serverEnable;
	private String serverUsername;
	/**
	 * Written under "Password" like every other getter, so a filled object carries it in its JSON.
	 */
	private String serverPassword;
	/**
	 * Serialized in whatever form the nested SMTPCommand.Builder enum gives; the JSON key comes
	 * from the getter's annotation, not from this field's name.
	 */
	private SMTPCommand.Builder.TLSModeOptions TLSMode;
	private SMTPCommand.Builder.SASLModeOptions SASLMode;

	@JsonProperty(value = "Sender Info")
	public String getSenderInfo() {
		return senderInfo;
	}

	public void setSenderInfo(String senderInfo) {
		this.senderInfo = senderInfo;
	}

	@JsonProperty(value = "Emails")
	public List<SMTPEmailJSONData> getEmails() {
		return emails;
	}

	public void setEmails(List<SMTPEmailJSONData> emails) {
		this.emails = emails;
	}

	@JsonProperty(value = "Server Port")
	public Integer getServerPort() {
		return serverPort;
	}

	public void setServerPort(Integer serverPort) {
		this.serverPort = serverPort;
	}

	@JsonProperty(value = "Server IP")
	public String getServerIP() {
		return serverIP;
	}

	public void setServerIP(String serverIP) {
		this.serverIP = serverIP;
	}

	/**
	 * Whether SMTP authentication is on; null until the authentication part is read.
	 */
	@JsonProperty(value = "Authentication Enable")
	public Boolean isServerEnable() {
		// The explicit @JsonProperty is what gets this "is"-named getter serialized, since Jackson
		// detects "is" getters by default only for primitive boolean.
		return serverEnable;
	}

	public void setServerEnable(Boolean serverEnable) {
		this.serverEnable = serverEnable;
	}

	@JsonProperty(value = "Username")
	public String getServerUsername() {
		return serverUsername;
	}

	public void setServerUsername(String serverUsername) {
		this.serverUsername = serverUsername;
	}

	@JsonProperty(value = "Password")
	public String getServerPassword() {
		return serverPassword;
	}

	public void setServerPassword(String serverPassword) {
		this.serverPassword = serverPassword;
	}

	@JsonProperty(value = "TLS Mode")
	public SMTPCommand.Builder.TLSModeOptions getTLSMode() {
		return TLSMode;
	}

	public void setTLSMode(SMTPCommand.Builder.TLSModeOptions TLSMode) {
		this.TLSMode = TLSMode;
	}

	@JsonProperty(value = "SASL Mode")
	public SMTPCommand.Builder.SASLModeOptions getSASLMode() {
		return SASLMode;
	}

	public void setSASLMode(SMTPCommand.Builder.SASLModeOptions SASLMode) {
		this.SASLMode = SASLMode;
	}
}
