/*
 * Tracks the progress of an update with start, completion and success flags plus a message, all
 * false or empty on creation; UpdateInfo holds one as its "Status" value.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonPropertyOrder({
  "isStart",
  "isComplete",
  "isSuccess",
  "statusMsg"})
public class UpdateStatus extends DBVariableBase
{
  @JsonProperty("isStart")
  private boolean isStart;

  @JsonProperty("isComplete")
  private boolean isComplete;

  @JsonProperty("isSuccess")
  private boolean isSuccess;

  @JsonProperty("statusMsg")
  private String statusMsg;

  public UpdateStatus()
  {
    this.isStart = false;
    this.isComplete = false;
    this.isSuccess = false;

    this.statusMsg = "";
  }
  
  // The JSON key is pinned to "isStart" here and on the field, because an is-prefixed getter would
  // otherwise give the bean property name "start"; isComplete and isSuccess work the same way.
  @JsonProperty("isStart")
  public boolean isStart()
  {
    return this.isStart;
  }
     
  public void setIsStart(boolean isStart)
  {
    this.isStart = isStart;
  }
  
  @JsonProperty("isComplete")
  public boolean isComplete()
  {
    return this.isComplete;
  }
     
  public void setIsComplete(boolean isComplete)
  {
    this.isComplete = isComplete;
  }
  
  @JsonProperty("isSuccess")
  public boolean isSuccess()
  {
    return this.isSuccess;
  }
     
  public void setIsSuccess(boolean isSuccess)
  {
    this.isSuccess = isSuccess;
  }

  @JsonProperty("statusMsg")
  public String getStatusMsg()
  {
    return this.statusMsg;
  }
     
  public void setStatusMsg(String statusMsg)
  {
    this.statusMsg = statusMsg;
  }
}
