/*
 * Describes one update run for JSON storage: its type, old and new versions, start and end times,
 * an UpdateStatus object and a list of log lines. A new instance starts with "Unknown" text,
 * zero-based timestamps, a new status and an empty log. Callers fill these in through the setters
 * or by editing the objects the getters return.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

@JsonPropertyOrder({
  "Type",
  "Old Version",
  "New Version",
  "Start time",
  "End time",
  "Status",
  "Log"})
public class UpdateInfo extends DBVariableBase
{
  @JsonProperty("Type")
  private String type;

  @JsonProperty("Old Version")
  private String oldVersion;

  @JsonProperty("New Version")
  private String newVersion;

  @JsonProperty("Start time")
  private MongodbTimestamp startTime;

  @JsonProperty("End time")
  private MongodbTimestamp endTime;

  @JsonProperty("Status")
  private UpdateStatus status;

  @JsonProperty("Log")
  private List<String> log;

  public UpdateInfo()
  {
    this.type = "Unknown";

    this.oldVersion = "Unknown";
    this.newVersion = "Unknown";

    // Both times are built from the value 0L rather than with the no-argument MongodbTimestamp
    // constructor.
    this.startTime = new MongodbTimestamp(0L);
    this.endTime = new MongodbTimestamp(0L);
    this.status = new UpdateStatus();

    // The log starts as an empty, modifiable list.
    this.log = new ArrayList<>();
  }

  @JsonProperty("Type")
  public String getType()
  {
    return this.type;
  }

  public void setType(String type)
  {
    this.type = type;
  }

  @JsonProperty("Old Version")
  public String getOldVersion()
  {
    return this.oldVersion;
  }

  public void setOldVersion(String oldVersion)
  {
    this.oldVersion = oldVersion;
  }

  @JsonProperty("New Version")
  public String getNewVersion()
  {
    return this.newVersion;
  }

  public void setNewVersion(String newVersion)
  {
    this.newVersion = newVersion;
  }

  @JsonProperty("Start time")
  public MongodbTimestamp getStartTime()
  {
    return this.startTime;
  }

  public void setStartTime(MongodbTimestamp startTime)
  {
    this.startTime = startTime;
  }

  @JsonProperty("End time")
  public MongodbTimestamp getEndTime()
  {
    return this.endTime;
  }

  public void setEndTime(MongodbTimestamp endTime)
  {
    this.endTime = endTime;
  }

  @JsonProperty("Status")
  public UpdateStatus getStatus()
  {
    return this.status;
  }

  public void setStatus(UpdateStatus status)
  {
    this.status = status;
  }

  // Returns the live list, not a copy, so lines a caller adds go straight into this record; setLog
  // swaps in a new list reference as given.
  @JsonProperty("Log")
  public List<String> getLog()
  {
    return this.log;
  }

  public void setLog(List<String> log)
  {
    this.log = log;
  }
}
