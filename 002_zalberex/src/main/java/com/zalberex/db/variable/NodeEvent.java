/*
 * An event about one node that adds the node's BMC IPv4 address and MAC to what EventBase carries;
 * both constructors pass the event type string "NodeEvent".
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonPropertyOrder({"_id", "Timestamp", "EventType", "BMC IPv4", "BMC MAC", "Level", "Description"})
public class NodeEvent extends EventBase
{

    @JsonProperty("BMC IPv4")
    private String bmcIPv4;
    @JsonProperty("BMC MAC")
    private String bmcMAC;

    public NodeEvent()
    {
        // Default event: level 0, empty description and all-zero placeholder addresses.
        super("NodeEvent", 0, "");
        this.bmcIPv4 = "0.0.0.0";
        this.bmcMAC = "00:00:00:00:00:00";
    }

    public NodeEvent(String bmcIP, String bmcMac, int level, String description)
    {
        // Level and description go to EventBase unchanged; no range or null check happens here.
        super("NodeEvent", level, description);
        this.bmcIPv4 = bmcIP;
        this.bmcMAC = bmcMac;
    }

    @JsonProperty("BMC IPv4")
    public String getBmcIPv4() { return bmcIPv4; }
    public void setBmcIPv4(String bmcIPv4) { this.bmcIPv4 = bmcIPv4; }

    @JsonProperty("BMC MAC")
    public String getBmcMAC() { return bmcMAC; }
    public void setBmcMAC(String bmcMAC) { this.bmcMAC = bmcMAC; }

}
