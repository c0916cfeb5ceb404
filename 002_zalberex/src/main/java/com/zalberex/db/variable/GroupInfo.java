/*
 * Holds one group record for Jackson to map to and from a JSON document, with keys written in the
 * fixed order declared on the class. Each constructor fills every field, so a new instance has no
 * null collection or nested object except the _id. Each instance also gets its own timestamp taken
 * at construction, plus fresh trap and PEF settings. Getters hand back the stored objects
 * themselves, so changes made through them land directly in this record.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.SortedMap;
import java.util.TreeMap;

@JsonPropertyOrder({"_id", "Timestamp", "GroupID", "GroupName", "GroupType", "DCIMGroupID", "Description", "PowerLimit", "Trap", "PEF"})
public class GroupInfo extends DBVariableBase {

	// Starts null in all three constructors and stays so until setID is called or Jackson reads an
	// _id value.
	@JsonProperty("_id")
	private MongodbID id;
	@JsonProperty("Timestamp")
	private MongodbTimestamp timestamp;	
	@JsonProperty("GroupID")
	private int groupID;
	@JsonProperty("GroupName")
	private String groupName;
	@JsonProperty("GroupType")
	private String groupType;
	@JsonProperty("DCIMGroupID")
	private int dcimGroupID;
	@JsonProperty("Description")
	private String description;
	@JsonProperty("PowerLimit")
	private SortedMap<String, GroupPowerLimitInfo> powerLimit;
	@JsonProperty("Trap")
	private GroupTrap trap;
    @JsonProperty("PEF")
	private GroupPEF pef;
    
	
	
	// Default for Jackson and for callers with no data: group ID and DCIM group ID 0, name
	// "Unknown", empty type and description.
	public GroupInfo(){
		id = null;
		timestamp = new MongodbTimestamp();
		groupID = 0;
		groupName = "Unknown";
		groupType = "";
		dcimGroupID = 0;
		description = "";
		powerLimit = new TreeMap<>();
		trap = new GroupTrap();
		pef = new GroupPEF();
	}
	
	// Leaves the DCIM group ID at 0 and the description empty; use the five-argument form to set
	// them too.
	public GroupInfo(int groupID, String groupName, String groupType) 
	{
	    this.id = null;
        this.timestamp = new MongodbTimestamp();
        this.groupID = groupID;
        this.groupName = groupName;
        this.groupType = groupType;
        this.dcimGroupID = 0;
        this.description = "";
        this.powerLimit = new TreeMap<>();
        this.trap = new GroupTrap();
        this.pef = new GroupPEF();
	}
	
	public GroupInfo(int groupID, String groupName, String groupType, int dcimGroupID, String description) 
    {
        this.id = null;
        this.timestamp = new MongodbTimestamp();
        this.groupID = groupID;
        this.groupName = groupName;
        this.groupType = groupType;
        this.dcimGroupID = dcimGroupID;
        this.description = description;
        this.powerLimit = new TreeMap<>();
        this.trap = new GroupTrap();
        this.pef = new GroupPEF();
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
	
	@JsonProperty("GroupID")
	public int getGroupID() { return groupID; }
	public void setGroupID(int groupID) { this.groupID = groupID; }
	
	@JsonProperty("GroupName")
	public String getGroupName() { return groupName; }
	public void setGroupName(String groupName) { this.groupName = groupName; }
	
	@JsonProperty("GroupType")
	public String getGroupType() { return groupType; }
	public void setGroupType(String groupType) { this.groupType = groupType; }
	
	@JsonProperty("DCIMGroupID")
	public int getDcimGroupID() { return dcimGroupID; }
	public void setDcimGroupID(int dcimGroupID) { this.dcimGroupID = dcimGroupID; }
	
	@JsonProperty("Description")
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	
	
	@JsonProperty("PowerLimit")
	public SortedMap<String, GroupPowerLimitInfo> getPowerLimit() { return powerLimit; }	
	// Replaces the map outright; the parameter type only admits sorted maps, and a map built with
	// its own comparator brings its own key order.
	public void setPowerLimit(SortedMap<String, GroupPowerLimitInfo> powerLimit) { this.powerLimit = powerLimit; }
	
	
	@JsonProperty("Trap")
	public GroupTrap getTrap() { return this.trap; }
	public void setTrap(GroupTrap trap) { this.trap = trap; }
	
	
	@JsonProperty("PEF")
	public GroupPEF getPEF() { return this.pef; }
	public void setPEF(GroupPEF pef) { this.pef = pef; }

}// end of class GroupInfo
