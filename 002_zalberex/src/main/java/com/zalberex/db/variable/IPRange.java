/*
 * Describes one address range with its login details, access mode and optional VM account, stored
 * as a system configuration entry. Every constructor passes the type string "IPRange" to the
 * superclass. The no-argument form gives a disabled placeholder, while both argument forms mark
 * the range enabled and take the mode number as given. Those two forms differ only in whether the
 * VM account arrives as an object or is built from a username and password. Jackson maps fields by
 * the annotated keys, including "VM Account" with its space.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.zalberex.db.mongodb.DBCommonFunction;

/**
 * The order list also names _id, Timestamp and ConfigType, which this class does not declare.
 */
@JsonPropertyOrder({"_id", "Timestamp", "ConfigType", "StartIP", "EndIP", "PolicyName", "UserName", "Password", "Enable", "Mode", "VM Account"})
public class IPRange extends SystemConfigBase
{

    @JsonProperty("StartIP")
    private String startIP;
    @JsonProperty("EndIP")
    private String endIP;
    @JsonProperty("PolicyName")
    private String name;
    @JsonProperty("UserName")
    private String userName;
    @JsonProperty("Password")
    private String password;
    @JsonProperty("Enable")
    private boolean enable;
    @JsonProperty("Mode")
    private int mode;
    @JsonProperty("VM Account")
    private VMAccount vmAccount;

    public IPRange()
    {
        super("IPRange");
        this.startIP = "0.0.0.0";
        this.endIP = "0.0.0.0";
        this.name = "";
        this.userName = "";
        this.password = "";
        this.enable = false;
        // The default mode is whatever DBCommonFunction.ipRangeModeValue returns with all three
        // flags true.
        this.mode = DBCommonFunction.ipRangeModeValue(true, true, true);
        // Null here, and also in the next constructor when a null account is passed; only the
        // third constructor guarantees a VMAccount.
        this.vmAccount = null;
    }

    public IPRange(String startIP, String endIP, String name,
            String userName, String password, int mode,
            VMAccount vmAccount)
    {
        super("IPRange");
        this.startIP = startIP;
        this.endIP = endIP;
        this.name = name;
        this.userName = userName;
        this.password = password;
        this.enable = true;
        this.mode = mode;
        this.vmAccount = vmAccount;
    }
    
    public IPRange(String startIP, String endIP, String name,
            String userName, String password, int mode,
            String vmUsername, String vmPassword)
    {
        super("IPRange");
        this.startIP = startIP;
        this.endIP = endIP;
        this.name = name;
        this.userName = userName;
        this.password = password;
        this.enable = true;
        this.mode = mode;
        // A fresh VMAccount is created before its setters run, so the nested object exists even
        // when both strings are null.
        this.vmAccount = new VMAccount();
        this.vmAccount.setVmUsername(vmUsername);
        this.vmAccount.setVmPassword(vmPassword);
    }
    
    @JsonProperty("StartIP")
    public String getStartIP() { return startIP; }
    public void setStartIP(String startIP) { this.startIP = startIP; }

    @JsonProperty("EndIP")
    public String getEndIP() { return endIP; }
    public void setEndIP(String endIP) { this.endIP = endIP; }

    @JsonProperty("PolicyName")
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    @JsonProperty("UserName")
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }

    @JsonProperty("Password")
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    
    @JsonProperty("Enable")
    public boolean getEnable() {return this.enable;}
    public void setEnable(boolean enable) {this.enable = enable;}


    @JsonProperty("Mode")
    public int getMode() { return mode; }
    public void setMode(int mode) { this.mode = mode; }
    
    
    @JsonProperty("VM Account")
    public VMAccount getVmAccount() { return vmAccount; }
    public void setVmAccount(VMAccount vmAccount) { this.vmAccount = vmAccount; }

}
