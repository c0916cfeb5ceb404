/*
 * Records one trap event for storage as JSON, adding the BMC MAC, severity, record and sensor
 * numbers, direction, sensor type, raw data and trap code to the EventBase fields. Both
 * constructors pass the event type "Trap" to the base. The full constructor also hands over the
 * description, while the no-argument one uses "N/A". Severity is kept as text but read back
 * through NodeStatus.parse, so the two setSeverity overloads and getSeverity convert between the
 * string form and NodeStatus.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonPropertyOrder({
  "_id",
  "Timestamp",
  "EventType",
  "BMC MAC",
  "Severity",
  "Record ID",
  "Source",
  "Description",
  "Event Dir",
  "Sensor Number",
  "Sensor Type",
  "Raw Data",
  "Undecoded Raw Data",
  "Specific Trap"})
public class TrapEvent extends EventBase
{
  @JsonProperty("BMC MAC")
  private String bmcMac;

  @JsonProperty("Severity")
  private String severity;

  @JsonProperty("Record ID")
  private int recordID;

  @JsonProperty("Source")
  private String source;

  @JsonProperty("Event Dir")
  private String eventDir;

  @JsonProperty("Sensor Number")
  private int sensorNumber;

  @JsonProperty("Sensor Type")
  private String sensorType;

  @JsonProperty("Raw Data")
  private String rawData;

  @JsonProperty("Undecoded Raw Data")
  private String undecodedRawData;

  @JsonProperty("Specific Trap")
  private String specificTrap;

  public TrapEvent()
  {
    // Placeholder values make a blank trap record with every key filled: a zero MAC, "Unknown"
    // severity and sensor type, and "0" as the specific trap.
    super("Trap", "N/A");

    this.bmcMac = "00:00:00:00:00:00";

    this.severity = "Unknown";
    this.recordID = 0;
    this.source = "";
    this.eventDir = "N/A";
    this.sensorNumber = 0;
    this.sensorType = "Unknown";
    this.rawData = "";
    this.undecodedRawData = "";
    this.specificTrap = "0";
  }

  // Takes every field in order; the description goes to the base class and the rest are stored
  // here unchanged, with no checks on format or null.
  public TrapEvent(String bmcMac, String severity, int recordID, String source, String description, String eventDir, int sensorNumber, String sensorType, String rawData, String undecodedRawData, String specificTrap)
  {
    super("Trap", description);

    this.bmcMac = bmcMac;

    this.severity = severity;
    this.recordID = recordID;
    this.source = source;
    this.eventDir = eventDir;
    this.sensorNumber = sensorNumber;
    this.sensorType = sensorType;
    this.rawData = rawData;
    this.undecodedRawData = undecodedRawData;
    this.specificTrap = specificTrap;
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

  // Parses the stored text on each call rather than caching a NodeStatus, so a value set through
  // the String setter is only interpreted here; what an unrecognized string yields depends on
  // NodeStatus.parse.
  @JsonProperty("Severity")
  public NodeStatus getSeverity()
  {
    return NodeStatus.parse(this.severity);
  }

  // Stores the raw text as given, with no parsing.
  public void setSeverity(String severity){
    this.severity = severity;
  }
  // Stores the enum's toString form, which getSeverity later passes to NodeStatus.parse; a null
  // argument throws NullPointerException.
  public void setSeverity(NodeStatus severity)
  {
    this.severity = severity.toString();
  }

  @JsonProperty("Record ID")
  public int getRecordID()
  {
    return this.recordID;
  }

  public void setRecordID(int recordID)
  {
    this.recordID = recordID;
  }

  @JsonProperty("Source")
  public String getSource()
  {
    return this.source;
  }

  public void setSource(String source)
  {
    this.source = source;
  }

  @JsonProperty("Event Dir")
  public String getEventDir()
  {
    return this.eventDir;
  }

  public void setEventDir(String eventDir)
  {
    this.eventDir = eventDir;
  }

  @JsonProperty("Sensor Number")
  public int getSensorNumber()
  {
    return this.sensorNumber;
  }

  public void setSensorNumber(int sensorNumber)
  {
    this.sensorNumber = sensorNumber;
  }

  @JsonProperty("Sensor Type")
  public String getSensorType()
  {
    return this.sensorType;
  }

  public void setSensorType(String sensorType)
  {
    this.sensorType = sensorType;
  }

  @JsonProperty("Raw Data")
  public String getRawData()
  {
    return this.rawData;
  }

  public void setRawData(String rawData)
  {
    this.rawData = rawData;
  }

  @JsonProperty("Undecoded Raw Data")
  public String getUndecodedRawData()
  {
    return this.undecodedRawData;
  }

  public void setUndecodedRawData(String undecodedRawData)
  {
    this.undecodedRawData = undecodedRawData;
  }

  @JsonProperty("Specific Trap")
  public String getSpecificTrap()
  {
    return this.specificTrap;
  }

  public void setSpecificTrap(String specificTrap)
  {
    this.specificTrap = specificTrap;
  }
}
