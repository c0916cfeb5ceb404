/*
 * Extends NodeInfo with a NodeList array, seeded with one default NodeListInfo, alongside the
 * inherited node fields.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * @notice NodeInfo with an additional node list array.
 *
 */

@JsonPropertyOrder({"_id", "Timestamp", "Node Type", "BMC MAC", "Information", "FRU List",
					"BMC", "SMBIOS", "NodeList"})
public class NodeInfo_Search extends NodeInfo
{

    // The order list omits "Host Name", so Jackson writes that inherited key after the listed
    // ones.
    @JsonProperty("NodeList")
    private List<NodeListInfo> nodeList;

    public NodeInfo_Search() { this.nodeList = new ArrayList<>(); this.nodeList.add(new NodeListInfo()); }

    @JsonProperty("NodeList")
    public List<NodeListInfo> getNodeListInfo() { return nodeList; }
    public void setNodeListInfo(List<NodeListInfo> nodeList) { this.nodeList = nodeList; }

}
