/*
 * Holds one NTP server entry for JSON exchange. Jackson reads it only through the public getters,
 * under the names ID and Server Host. The chained setters fill it from a get reply or from upload
 * data.
 */
package Gbt.utility.NTP;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigInteger;

/**
 * One NTP server slot: its id (1 to 3) and host name or address.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY)
public final class NtpServerHostData extends AbstractJSONPOJO {

	/**
	 * A null id makes a set request use the slot index plus one instead.
	 */
	private BigInteger id;
	private String serverHost;

	@JsonProperty(value = "ID")
	public BigInteger getId() {
		return id;
	}

	public NtpServerHostData setId(BigInteger id) {
		this.id = id;
		return this;
	}

	@JsonProperty(value = "Server Host")
	public String getServerHost() {
		return serverHost;
	}

	public NtpServerHostData setServerHost(String serverHost) {
		this.serverHost = serverHost;
		return this;
	}
}
