/*
 * Holds the connection entry for one VM node: its IPv4 and IPv6 addresses, MAC, a list of MACs,
 * the VMType and the VMAccount used with it. It passes NodeType.VM to NodeListInfoBase, and every
 * field starts with a placeholder until set.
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
  "VM IPv4",
  "VM IPv6",
  "BMC MAC",
  "VM MAC",
  "VM MAC List",
  "VM Type",
  "VM Account"})
public class VmNodeListInfo extends NodeListInfoBase
{
  @JsonProperty("VM IPv4")
  private String vmIPv4;

  @JsonProperty("VM IPv6")
  private String vmIPv6;

  @JsonProperty("VM MAC")
  private String vmMac;

  @JsonProperty("VM MAC List")
  private List<String> vmMacList;

  @JsonProperty("VM Type")
  private VMType vmType;

  @JsonProperty("VM Account")
  private VMAccount vmAccount;

  public VmNodeListInfo()
  {
    super(NodeType.VM);

    this.vmIPv4 = "0.0.0.0";

    this.vmIPv6 = "::";

    this.vmMac = "00:00:00:00:00:00";
    
    // The MAC list starts empty, and the getter hands out the list itself, so additions by callers
    // land in this record.
    this.vmMacList = new ArrayList<>();

    // The type starts as Unknown, the same value VMType.parse returns for text or indexes it does
    // not match.
    this.vmType = VMType.Unknown;

    // Each entry gets its own VMAccount, starting with that class's default user name and
    // password.
    this.vmAccount = new VMAccount();
  }

  @JsonProperty("VM IPv4")
  public String getVmIPv4()
  {
    return this.vmIPv4;
  }

  public void setVmIPv4(String vmIPv4)
  {
    this.vmIPv4 = vmIPv4;
  }

  @JsonProperty("VM IPv6")
  public String getVmIPv6()
  {
    return this.vmIPv6;
  }

  public void setVmIPv6(String vmIPv6)
  {
    this.vmIPv6 = vmIPv6;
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
  
  @JsonProperty("VM MAC List")
  public List<String> getVmMacList()
  {
    return this.vmMacList;
  }

  public void setVmMacList(List<String> vmMacList)
  {
    this.vmMacList = vmMacList;
  }

  @JsonProperty("VM Type")
  public VMType getVmType()
  {
    return this.vmType;
  }

  public void setVmType(VMType vmType)
  {
    this.vmType = vmType;
  }

  @JsonProperty("VM Account")
  public VMAccount getVmAccount()
  {
    return this.vmAccount;
  }

  public void setVmAccount(VMAccount vmAccount)
  {
    this.vmAccount = vmAccount;
  }
}
