/*
 * Shared header for node records: the MongoDB _id, a timestamp set at construction and the node
 * type, written first in that key order.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonPropertyOrder({"_id", "Timestamp", "Node Type"})
public class NodeInfoBase extends DBVariableBase
{

    @JsonProperty("_id")
    private MongodbID id;
    @JsonProperty("Timestamp")
    private MongodbTimestamp timestamp;
    @JsonProperty("Node Type")
    private NodeType nodeType;

    // There is no no-argument constructor, so every subclass must pass a node type, as NodeInfo
    // does with NodeType.BMC; the _id starts null until setID or Jackson fills it.
    public NodeInfoBase(NodeType nodeType)
    {
        this.id = null;
        this.timestamp = new MongodbTimestamp();
        this.nodeType = nodeType;
    }

    @JsonProperty("_id")
    public MongodbID getID() { return id; }
    public void setID(MongodbID id) { this.id = id; }

    @JsonProperty("Timestamp")
    public MongodbTimestamp getTimestamp() {
        return timestamp;
    }
    public void setTimestamp(MongodbTimestamp timeStamp) {
        this.timestamp = timeStamp;
    }

    @JsonProperty("Node Type")
    public NodeType getNodeType() { return nodeType; }
    public void setNodeType(NodeType nodeType) { this.nodeType = nodeType; }

}
