/*
 * Full inventory record for one node: its BMC MAC, detail block, FRU list, BMC and SMBIOS data and
 * host name. It is layered on NodeInfoBase, which holds the _id, timestamp and node type. The
 * no-argument constructor fixes the node type to NodeType.BMC and fills every nested part with a
 * fresh default. Callers and Jackson therefore start from a complete record and overwrite what
 * they know.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * @notice
 * 		Instantiate object with default BMC type, user can update
 * 		this attribute manually.
 *
 */

@JsonPropertyOrder({"_id", "Timestamp", "Node Type", "BMC MAC", "Information", "FRU List", "BMC", "SMBIOS", "Host Name"})
public class NodeInfo extends NodeInfoBase
{

    @JsonProperty("BMC MAC")
    private String bmcMac;
    @JsonProperty("Information")
    private NodeInfoDetail nodeInfo;
    @JsonProperty("FRU List")
    private List<FruInfo> fruInfo;
    @JsonProperty("BMC")
    private BmcInfo bmcInfo;
    @JsonProperty("SMBIOS")
    private SmbiosInfo smbiosInfo;
    @JsonProperty("Host Name")
    private String hostName;

    public NodeInfo()
    {
        // The node type can still be changed later through setNodeType.
        super(NodeType.BMC);
        this.bmcMac = "00:00:00:00:00:00";
        this.nodeInfo   = new NodeInfoDetail();
        this.fruInfo    = new ArrayList<>();
        // Five default FruInfo entries are added one by one, so a fresh record always has a list
        // of size five; setFruInfo replaces the whole list rather than merging.
        this.fruInfo.add(new FruInfo());
        this.fruInfo.add(new FruInfo());
        this.fruInfo.add(new FruInfo());
        this.fruInfo.add(new FruInfo());
        this.fruInfo.add(new FruInfo());
        this.bmcInfo    = new BmcInfo();
        this.smbiosInfo = new SmbiosInfo();
        // Host name defaults to "Unknown" rather than null or empty.
        this.hostName   = "Unknown";
    }

    @JsonProperty("BMC MAC")
    public String getBmcMAC() { return bmcMac; }
    public void setBmcMAC(String bmcMac) { this.bmcMac = bmcMac; }

    @JsonProperty("Information")
    public NodeInfoDetail getNodeInfo() { return nodeInfo; }
    public void setNodeInfo(NodeInfoDetail nodeInfo) { this.nodeInfo = nodeInfo; }

    @JsonProperty("FRU List")
    public List<FruInfo> getFruInfo() { return fruInfo; }
    public void setFruInfo(List<FruInfo> fruInfo) { this.fruInfo = fruInfo; }

    @JsonProperty("BMC")
    public BmcInfo getBmcInfo() { return bmcInfo; }
    public void setBmcInfo(BmcInfo bmcInfo) { this.bmcInfo = bmcInfo; }

    @JsonProperty("SMBIOS")
    public SmbiosInfo getSmbiosInfo() { return smbiosInfo; }
    public void setSmbiosInfo(SmbiosInfo smbiosInfo) { this.smbiosInfo = smbiosInfo; }

    @JsonProperty("Host Name")
    public String getHostName() { return hostName; }
    public void setHostName(String hostName) { this.hostName = hostName; }

}// end of class NodeInfo
