/*
 * Records one user action as an event, adding user name, client IP, action and result to the
 * EventBase fields, with the event type fixed to "UserAction" by both constructors.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonPropertyOrder({
  "_id",
  "Timestamp",
  "EventType",
  "Username",
  "ClientIP",
  "Action",
  "Description",
  "Result"})
public class UserEvent extends EventBase
{
  @JsonProperty("Username")
  private String username;

  @JsonProperty("ClientIP")
  private String clientIP;

  @JsonProperty("Action")
  private String action;

  @JsonProperty("Result")
  private String result;

  public UserEvent()
  {
    super("UserAction", "");

    this.username = "";

    this.clientIP = "0.0.0.0";

    this.action = "";

    this.result = "";
  }

  // Stores the given values as they are; the description goes to the base class and the others
  // stay here, with no format check on the IP string.
  public UserEvent(String username, String clientIP, String action, String description, String result)
  {
    super("UserAction", description);

    this.username = username;

    this.clientIP = clientIP;

    this.action = action;

    this.result = result;
  }

  @JsonProperty("Username")
  public String getUsername()
  {
    return this.username;
  }

  public void setUsername(String username)
  {
    this.username = username;
  }

  @JsonProperty("ClientIP")
  public String getClientIP()
  {
    return this.clientIP;
  }

  public void setClientIP(String clientIP)
  {
    this.clientIP = clientIP;
  }

  @JsonProperty("Action")
  public String getAction()
  {
    return this.action;
  }

  public void setAction(String action)
  {
    this.action = action;
  }

  @JsonProperty("Result")
  public String getResult()
  {
    return this.result;
  }

  public void setResult(String result)
  {
    this.result = result;
  }
}
