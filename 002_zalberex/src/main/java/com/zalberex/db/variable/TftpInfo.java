package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * The stored TFTP server settings. Only the host is read back; Enable and Port are kept so a
 * rewritten System document loses nothing.
 */
@JsonPropertyOrder({"Enable", "Host", "Port"})
public class TftpInfo extends DBVariableBase {

	@JsonProperty("Enable")
	private boolean enable = false;
	@JsonProperty("Host")
	private String host = "";
	@JsonProperty("Port")
	private int port = 69;

	@JsonProperty("Host")
	public String getHost() { return host; }
}
