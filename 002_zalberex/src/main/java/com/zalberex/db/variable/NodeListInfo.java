/*
 * Models one BMC node record as a JSON document. It adds address, group, description, connection,
 * status and account fields to the identity fields of NodeListInfoBase. The constructor fixes the
 * node type to BMC and gives every field a placeholder, so a fresh record serializes without
 * nulls. Status is held as text but read through NodeStatus.parse, so callers get an enum, and
 * stored text that parse does not recognize comes back as Unknown.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * This list gives every key, inherited ones included, and places the IPv4 and IPv6 keys just
 * before "BMC MAC".
 */
@JsonPropertyOrder({"_id", "Timestamp", "Node Type", "BMC IPv4", "BMC IPv6", "BMC MAC", "GroupID", "Description", "BMC Connection", "Status", "Account"})
public class NodeListInfo extends NodeListInfoBase
{
    @JsonProperty("BMC IPv4")
    private String bmcIPv4;

    @JsonProperty("BMC IPv6")
    private String bmcIPv6;

    @JsonProperty("GroupID")
    private int groupID;

    @JsonProperty("Description")
    private String description;

    @JsonProperty("BMC Connection")
    private boolean bmcConnection;

    @JsonProperty("Status")
    private String status;

    @JsonProperty("Account")
    private BMCAccount account;

    public NodeListInfo()
    {
        super(NodeType.BMC);
        bmcIPv4 = "0.0.0.0";
        bmcIPv6 = "::";
        groupID = 0;
        description = "";
        bmcConnection = false;
        // Stored as display text, so a later read parses "Unknown" back to NodeStatus.Unknown.
        status = NodeStatus.Unknown.toString();
        account = new BMCAccount();
    }

    @JsonProperty("BMC IPv4")
    public String getBmcIPv4()
    {
        return bmcIPv4;
    }

    public void setBmcIPv4(String bmcIPv4)
    {
        this.bmcIPv4 = bmcIPv4;
    }

    @JsonProperty("BMC IPv6")
    public String getBmcIPv6()
    {
        return bmcIPv6;
    }

    public void setBmcIPv6(String bmcIPv6)
    {
        this.bmcIPv6 = bmcIPv6;
    }

    @JsonProperty("GroupID")
    public int getGroupID()
    {
        return groupID;
    }

    public void setGroupID(int groupID)
    {
        this.groupID = groupID;
    }

    @JsonProperty("Description")
    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    @JsonProperty("BMC Connection")
    public boolean getBmcConnection()
    {
        return bmcConnection;
    }

    public void setBmcConnection(boolean bmcConnection)
    {
        this.bmcConnection = bmcConnection;
    }

    @JsonProperty("Status")
    public NodeStatus getStatus()
    {
        // Parsing runs on every read. Text stored through setStatus(String), such as "power off",
        // becomes NoConnection, and text matching no alias becomes Unknown. The stored string must
        // be non-null, because parse calls equalsIgnoreCase on it.
        return NodeStatus.parse(status);
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public void setStatus(NodeStatus status)
    {
        // Stores toString() rather than the constant name, so NonCritical is kept as
        // "Non-Critical", which parse maps back to NonCritical.
        this.status = status.toString();
    }

    @JsonProperty("Account")
    public BMCAccount getAccount()
    {
        return account;
    }

    public void setAccount(BMCAccount account)
    {
        this.account = account;
    }
}
