/*
 * Base for configuration records: it carries the ID, timestamp and config-type keys that
 * subclasses list first in their JSON order, and takes the config type from the subclass
 * constructor.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonPropertyOrder({
  "_id",
  "Timestamp",
  "ConfigType"})
public class SystemConfigBase extends DBVariableBase
{
  @JsonProperty("_id")
  private MongodbID id;

  @JsonProperty("Timestamp")
  private MongodbTimestamp timestamp;

  @JsonProperty("ConfigType")
  private String configType;

  public SystemConfigBase(String configType)
  {
    // The ID stays null until setID is called, while the timestamp is created at once with
    // MongodbTimestamp's no-argument constructor.
    this.id = null;
    
    this.timestamp = new MongodbTimestamp();

    this.configType = configType;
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

  @JsonProperty("ConfigType")
  public String getConfigType()
  {
    return this.configType;
  }

  public void setConfigType(String configType)
  {
    this.configType = configType;
  }
}
