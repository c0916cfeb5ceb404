/*
 * Holds the keys that node records share: a database id, a timestamp, the node type and the BMC
 * MAC address, each under a fixed Jackson name. Subclasses choose the node type by passing it to
 * the constructor; NodeListInfo passes BMC.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonPropertyOrder({"_id", "Timestamp", "Node Type", "BMC MAC"})
public class NodeListInfoBase extends DBVariableBase
{
    @JsonProperty("_id")
    private MongodbID id;

    @JsonProperty("Timestamp")
    private MongodbTimestamp timestamp;

    @JsonProperty("Node Type")
    private NodeType nodeType;

    @JsonProperty("BMC MAC")
    private String bmcMac;

    public NodeListInfoBase(NodeType nodeType)
    {
        // The id starts null, so a new record has no "_id" value until setID assigns one.
        this.id = null;
        this.timestamp = new MongodbTimestamp();
        this.nodeType = nodeType;
        // The all-zero MAC text is the placeholder until setBmcMAC is called.
        this.bmcMac = "00:00:00:00:00:00";
    }

    @JsonProperty("_id")
    public MongodbID getID()
    {
        return this.id;
    }

    public void setID(MongodbID id)
    {
        this.id = id;
    }

    @JsonProperty("Timestamp")
    public MongodbTimestamp getTimestamp()
    {
        return this.timestamp;
    }

    public void setTimestamp(MongodbTimestamp timeStamp)
    {
        this.timestamp = timeStamp;
    }

    @JsonProperty("Node Type")
    public NodeType getNodeType()
    {
        return this.nodeType;
    }

    public void setNodeType(NodeType nodeType)
    {
        this.nodeType = nodeType;
    }

    @JsonProperty("BMC MAC")
    public String getBmcMAC()
    {
        return this.bmcMac;
    }

    public void setBmcMAC(String bmcMac)
    {
        this.bmcMac = bmcMac;
    }
}
