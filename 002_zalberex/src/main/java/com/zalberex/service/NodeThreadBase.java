/*
 * Base for threads that act on one node's BMC. It holds the node address, MAC, BMC credentials and
 * connection type. The short constructor reads the credentials and connection type from the
 * database by IP and sets an all-zero MAC. The full constructor takes every value from the caller
 * and makes no database call.
 */
package com.zalberex.service;

import com.zalberex.db.Database;
import com.zalberex.db.variable.BMCAccount;
import com.zalberex.service.variable.ThreadType;

/**
 * <p>Title: NodeThreadBase</p>
 * 
 * <p>Description: GSM Node Thread Base Object</p>
 */
public class NodeThreadBase extends ThreadBase {
	
	protected String ipAddress;
	protected String macAddress;
	protected String bmcUsername;
	protected String bmcPassword;
	protected String gsmConnectionType;

	public NodeThreadBase(ThreadType threadType, String ipAddress) {
        super(threadType);

		this.ipAddress = ipAddress;
		this.macAddress = "00:00:00:00:00:00";
		// Two database reads happen each time a thread is built with this constructor.
		BMCAccount account = Database.exe().getBMCAccount(ipAddress);
		this.bmcUsername = account.getBMCUsername();
		this.bmcPassword = account.getBMCPassword();
		this.gsmConnectionType = Database.exe().getGSMConnectionType();
	}

	public NodeThreadBase(ThreadType threadType, String ipAddress, String macAddress, String bmcUsername, String bmcPassword, String gsmConnectionType) {
        super(threadType);

        this.ipAddress = ipAddress;
        this.macAddress = macAddress;
        this.bmcUsername = bmcUsername;
        this.bmcPassword = bmcPassword;
        this.gsmConnectionType = gsmConnectionType;
    }

    public String getIPAddress() {
        return this.ipAddress;
    }

    public String getMACAddress() {
        return this.macAddress;
    }

    public String getBmcUsername() {
        return this.bmcUsername;
    }

    public String getBmcPassword() {
        return this.bmcPassword;
    }

    public String getGsmConnectionType() {
        return this.gsmConnectionType;
    }

}
