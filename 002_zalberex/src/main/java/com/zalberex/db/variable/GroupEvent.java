/*
 * An event of type GroupLog that also records a group number, printed as GroupID between Level and
 * Description.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonPropertyOrder({ "_id", "Timestamp", "EventType", "Level", "GroupID", "Description" })
public class GroupEvent extends EventBase {
	@JsonProperty("GroupID")
	private int groupID;

	// Leaves groupID at the int default of 0, along with level 0 and an empty description.
	public GroupEvent() {
		super("GroupLog", 0, "");
	}

	public GroupEvent(int level, int groupID, String description) {
		super("GroupLog", level, description);
		this.groupID = groupID;
	}

	@JsonProperty("GroupID")
	public int getGroupID() {
		return this.groupID;
	}

	public void setGroupID(int groupID) {
		this.groupID = groupID;
	}
}
