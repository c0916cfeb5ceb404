/*
 * Stores a user account as a configuration record of type Account: its kind, whether it is
 * enabled, its privilege, its name and its password. The keys _id, Timestamp and ConfigType in the
 * order list are not declared in this class, and the list places them before the account keys.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonPropertyOrder({ "_id", "Timestamp", "ConfigType", "Type", "Enable", "Privilege", "Name", "Password" })
public class GSMAccount extends SystemConfigBase {
	@JsonProperty("Type")
	private String accountType;

	@JsonProperty("Enable")
	private boolean enable;

	@JsonProperty("Privilege")
	private String privilege;

	@JsonProperty("Name")
	private String username;

	@JsonProperty("Password")
	private String password;

	// The no-argument form gives an enabled LOCAL account with ROLE_USER privilege and an empty
	// name and password; Jackson uses it when reading an account.
	public GSMAccount() {
		super("Account");
		this.accountType = "LOCAL";
		this.enable = true;
		this.privilege = "ROLE_USER";
		this.username = "";
		this.password = "";
	}

	// Values are stored as given, with no check for null or empty strings.
	public GSMAccount(String accountType, boolean enable, String privilege, String username, String password) {
		super("Account");
		this.accountType = accountType;
		this.enable = enable;
		this.privilege = privilege;
		this.username = username;
		this.password = password;
	}

	@JsonProperty("Type")
	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	@JsonProperty("Enable")
	public boolean getEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	@JsonProperty("Privilege")
	public String getPrivilege() {
		return privilege;
	}

	public void setPrivilege(String privilege) {
		this.privilege = privilege;
	}

	@JsonProperty("Name")
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	@JsonProperty("Password")
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
