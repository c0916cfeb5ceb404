/*
 * Holds mail server settings and destinations as Jackson-mapped properties, written in the
 * sequence JsonPropertyOrder fixes. Each value has a getter carrying its JSON name and a plain
 * setter, so callers can change settings after they are read. The setters store values exactly as
 * given.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * The e-mail server settings and the addresses events are mailed to. A new instance has no
 * server, port 25, no authentication or TLS and an empty destination list.
 */
@JsonPropertyOrder({"Host", "Port", "Account", "Password", "Email", "Authentication", "TLS", "Destination"})
public class SmtpInfo extends DBVariableBase {

	@JsonProperty("Host")
	private String host = "";
	// 25 is the standard SMTP port, and it stays the default even though TLS can be switched on
	// separately.
	@JsonProperty("Port")
	private int port = 25;
	@JsonProperty("Account")
	private String account = "";
	@JsonProperty("Password")
	private String password = "";
	@JsonProperty("Email")
	private String email = "";
	@JsonProperty("Authentication")
	private boolean authentication = false;
	@JsonProperty("TLS")
	private boolean tls = false;
	// Getter returns this live list, so add() on it changes this object's destinations.
	@JsonProperty("Destination")
	private List<SmtpDestination> destination = new ArrayList<SmtpDestination>();

	@JsonProperty("Host")
	public String getHost() { return host; }
	// Each setter replaces its field directly; Jackson links the setters to the named getters by
	// their get/set names.
	public void setHost(String host) { this.host = host; }

	@JsonProperty("Port")
	public int getPort() { return port; }
	public void setPort(int port) { this.port = port; }

	@JsonProperty("Account")
	public String getAccount() { return account; }
	public void setAccount(String account) { this.account = account; }

	@JsonProperty("Password")
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }

	@JsonProperty("Email")
	public String getEmail() { return email; }
	public void setEmail(String email) { this.email = email; }

	@JsonProperty("Authentication")
	public boolean getAuthentication() { return authentication; }
	public void setAuthentication(boolean authentication) { this.authentication = authentication; }

	@JsonProperty("TLS")
	public boolean getTLS() { return tls; }
	public void setTLS(boolean tls) { this.tls = tls; }

	@JsonProperty("Destination")
	public List<SmtpDestination> getDestination() { return destination; }
	// The given list becomes the field itself, so later changes to the caller's list show up here,
	// and a null makes getDestination return null.
	public void setDestination(List<SmtpDestination> destination) { this.destination = destination; }
}
