/*
 * Holds the user name and password kept with a VM node entry, written to JSON under "VM Username"
 * and "VM Password".
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonPropertyOrder({
  "VM Username",
  "VM Password"})
public class VMAccount extends DBVariableBase
{
  @JsonProperty("VM Username")
  private String vmUsername;

  @JsonProperty("VM Password")
  private String vmPassword;

  // A new account starts with "root" and "password" until the setters replace them.
  public VMAccount()
  {
    this.vmUsername = "root";

    this.vmPassword = "password";
  }

  @JsonProperty("VM Username")
  public String getVmUsername()
  {
    return this.vmUsername;
  }

  public void setVmUsername(String vmUsername)
  {
    this.vmUsername = vmUsername;
  }

  @JsonProperty("VM Password")
  public String getVmPassword()
  {
    return this.vmPassword;
  }

  public void setVmPassword(String vmPassword)
  {
    this.vmPassword = vmPassword;
  }
}
