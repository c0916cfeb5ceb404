/*
 * Stores the details gathered for a VM host node: its MAC, its system name, type and version, and
 * five lists of guest names, OS types, memory sizes, states and IDs. It passes NodeType.VM to
 * NodeInfoBase, whose "_id", "Timestamp" and "Node Type" keys lead the JSON order. The five guest
 * lists are separate fields with their own getters and setters. Nothing in this class keeps their
 * lengths or order in step, so the code that fills them decides how entries match up.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

@JsonPropertyOrder({
  "_id",
  "Timestamp",
  "Node Type",
  "VM MAC",
  "VM System Name",
  "VM System Type",
  "VM Version",
  "VM Guest Name",
  "VM Guest OS Type",
  "VM Guest Memory Size",
  "VM Guest State",
  "VM Guest ID"})
public class VmNodeInfo extends NodeInfoBase
{
  @JsonProperty("VM MAC")
  private String vmMac;

  @JsonProperty("VM System Name")
  private String systemName;

  @JsonProperty("VM System Type")
  private String systemType;

  @JsonProperty("VM Version")
  private String version;

  @JsonProperty("VM Guest Name")
  private List<String> guestName;

  @JsonProperty("VM Guest OS Type")
  private List<String> guestOsType;

  @JsonProperty("VM Guest Memory Size")
  private List<String> guestMemorySize;

  @JsonProperty("VM Guest State")
  private List<String> guestState;

  @JsonProperty("VM Guest ID")
  private List<String> guestID;

  public VmNodeInfo()
  {
    // Fixes the node type to VM for every instance made through this constructor.
    super(NodeType.VM);

    // A zero MAC and "N/A" text fill the host fields until real values are set.
    this.vmMac = "00:00:00:00:00:00";

    this.systemName = "N/A";
    this.systemType = "N/A";
    this.version = "N/A";

    // Each guest list starts empty and modifiable, so callers can add to it through the getter
    // without calling a setter first.
    this.guestName = new ArrayList<>();
    this.guestOsType = new ArrayList<>();
    this.guestMemorySize = new ArrayList<>();
    this.guestState = new ArrayList<>();
    this.guestID = new ArrayList<>();
  }

  @JsonProperty("VM MAC")
  public String getVmMAC()
  {
    return this.vmMac;
  }

  public void setVmMAC(String vmMac)
  {
    this.vmMac = vmMac;
  }

  @JsonProperty("VM System Name")
  public String getSystemName()
  {
    return this.systemName;
  }

  public void setSystemName(String systemName)
  {
    this.systemName = systemName;
  }

  @JsonProperty("VM System Type")
  public String getSystemType()
  {
    return this.systemType;
  }

  public void setSystemType(String systemType)
  {
    this.systemType = systemType;
  }

  @JsonProperty("VM Version")
  public String getVersion()
  {
    return this.version;
  }

  public void setVersion(String version)
  {
    this.version = version;
  }

  // The getters return the stored lists themselves, so changes made by callers alter this record;
  // each setter replaces only its own list reference.
  @JsonProperty("VM Guest Name")
  public List<String> getGuestName()
  {
    return this.guestName;
  }

  public void setGuestName(List<String> guestName)
  {
    this.guestName = guestName;
  }

  @JsonProperty("VM Guest OS Type")
  public List<String> getGuestOsType()
  {
    return this.guestOsType;
  }

  public void setGuestOsType(List<String> guestOsType)
  {
    this.guestOsType = guestOsType;
  }

  // Memory sizes are kept as strings, so no unit or number format is enforced here.
  @JsonProperty("VM Guest Memory Size")
  public List<String> getGuestMemorySize()
  {
    return this.guestMemorySize;
  }

  public void setGuestMemorySize(List<String> guestMemorySize)
  {
    this.guestMemorySize = guestMemorySize;
  }

  @JsonProperty("VM Guest State")
  public List<String> getGuestState()
  {
    return this.guestState;
  }

  public void setGuestState(List<String> guestState)
  {
    this.guestState = guestState;
  }

  @JsonProperty("VM Guest ID")
  public List<String> getGuestID()
  {
    return this.guestID;
  }

  public void setGuestID(List<String> guestID)
  {
    this.guestID = guestID;
  }
}
