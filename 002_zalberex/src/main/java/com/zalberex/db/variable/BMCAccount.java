/*
 * Holds the BMC and agent login pair for a node, and Jackson writes it with the display keys in
 * the order listed.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * This fixes the key order in the JSON output, independent of declaration order.
 */
@JsonPropertyOrder({ 
	"BMC Username",
	"BMC Password", 
	"Agent Username",
	"Agent Password"
})
public class BMCAccount extends DBVariableBase {
	@JsonProperty("BMC Username")
	private String bmcUsername;
	@JsonProperty("BMC Password")
	private String bmcPassword;
	@JsonProperty("Agent Username")
	private String agentUsername;
	@JsonProperty("Agent Password")
	private String agentPassword;
	
	// The BMC credentials start empty while the agent credentials start with preset values, so a
	// new account has only the agent pair filled.
	public BMCAccount() {
		this.bmcUsername = "";
		this.bmcPassword = "";
		this.agentUsername = "admin";
		this.agentPassword = "password";
	}
	
	// The annotation repeats the field's key, so the getter and the field map to one property.
	@JsonProperty("BMC Username")
	public String getBMCUsername() {
		return bmcUsername;
	}
	
	public void setBMCUsername(String bmcUsername) {
		this.bmcUsername = bmcUsername;
	}
	
	@JsonProperty("BMC Password")
	public String getBMCPassword() {
		return bmcPassword;
	}
	
	public void setBMCPassword(String bmcPassword) {
		this.bmcPassword = bmcPassword;
	}
	
	@JsonProperty("Agent Username")
	public String getAgentUsername() {
		return agentUsername;
	}
	
	public void setAgentUsername(String agentUsername) {
		this.agentUsername = agentUsername;
	}
	
	@JsonProperty("Agent Password")
	public String getAgentPassword() {
		return agentPassword;
	}
	
	public void setAgentPassword(String agentPassword) {
		this.agentPassword = agentPassword;
	}

}
