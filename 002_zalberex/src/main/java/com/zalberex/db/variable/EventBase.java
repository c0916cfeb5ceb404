/*
 * Common shape of a logged event: an identifier, a timestamp, a type label, an optional level and
 * a description, mapped to JSON in the order fixed on the class. It has no no-argument
 * constructor, so Jackson cannot build it directly; subclasses supply one and pass a fixed type
 * label.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonPropertyOrder({ "_id", "Timestamp", "EventType", "Level", "Description" })
public class EventBase extends DBVariableBase {
	@JsonProperty("_id")
	private MongodbID id = null;

	@JsonProperty("Timestamp")
	private MongodbTimestamp timestamp = new MongodbTimestamp();

	@JsonProperty("EventType")
	private String eventType;

	@JsonProperty("Level")
	private Integer level;

	@JsonProperty("Description")
	private String description;

	// Leaves the level null, so Level stays empty until setLevel is called.
	public EventBase(String eventType, String description) {
		this.eventType = eventType;
		this.level = null;
		this.description = description;
	}

	public EventBase(String eventType, int level, String description) {
		this.eventType = eventType;
		this.level = level;
		this.description = description;
	}

	@JsonProperty("_id")
	public MongodbID getID() {
		return id;
	}

	public void setID(MongodbID id) {
		this.id = id;
	}

	@JsonProperty("Timestamp")
	public MongodbTimestamp getTimestamp() {
		return this.timestamp;
	}

	public void setTimestamp(MongodbTimestamp timeStamp) {
		this.timestamp = timeStamp;
	}

	@JsonProperty("EventType")
	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	@JsonProperty("Level")
	public Integer getLevel() {
		return level;
	}

	// Takes an int, so once a level is set it cannot be put back to null through this method.
	public void setLevel(int level) {
		this.level = level;
	}

	@JsonProperty("Description")
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
