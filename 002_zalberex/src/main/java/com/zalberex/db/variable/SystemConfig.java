/*
 * Holds the system-wide settings record and maps it to JSON with Jackson. Each field and its
 * getter carry the same key, and the class-level order puts the inherited "_id", "Timestamp" and
 * "ConfigType" keys ahead of the scheduler, SNMP, SMTP, TFTP, LDAP, utility path, connection and
 * flag settings. The no-argument constructor gives every field declared here a non-null default.
 * The getters return the held sub-objects themselves, so changes made through them show up in this
 * record.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonPropertyOrder({
  "_id",
  "Timestamp",
  "ConfigType",
  "Scheduler",
  "SNMP",
  "SMTP",
  "TFTP",
  "LDAPHost",
  "LDAPPort",
  "GBTUtilityPath",
  "ConnectionType",
  "SetupWizard",
  "RemindUpdate"
})
public class SystemConfig extends SystemConfigBase
{
  @JsonProperty("Scheduler")
  private SchedulerInfo schedulerInfo;

  @JsonProperty("SNMP")
  private SnmpInfo snmpInfo;

  @JsonProperty("SMTP")
  private SmtpInfo smtpInfo;

  @JsonProperty("TFTP")
  private TftpInfo tftpInfo;

  @JsonProperty("LDAPHost")
  private String ldapHost;

  @JsonProperty("LDAPPort")
  private int ldapPort;

  @JsonProperty("GBTUtilityPath")
  private String gbtUtilityPath;

  @JsonProperty("ConnectionType")
  private String connectionType;

  @JsonProperty("SetupWizard")
  private boolean setupWizard;

  @JsonProperty("RemindUpdate")
  private boolean remindUpdate;

  public SystemConfig()
  {
    // Fixes the ConfigType value to "System" for every instance made this way; the base class also
    // creates the timestamp and leaves the ID null.
    super("System");

    // Each nested settings block gets its own new object, so no two SystemConfig instances share
    // one.
    this.schedulerInfo = new SchedulerInfo();
    this.snmpInfo = new SnmpInfo();
    this.smtpInfo = new SmtpInfo();
    this.tftpInfo = new TftpInfo();

    // An empty host and port 0 are the defaults until the setters give real values.
    this.ldapHost = "";
    this.ldapPort = 0;

    this.gbtUtilityPath = "";

    // Connection type defaults to "IPMI"; the field is free text, so any string set later is
    // stored as given without checking.
    this.connectionType = "IPMI";

    // Both flags start true on a new record.
    this.setupWizard = true;
    this.remindUpdate = true;
  }

  @JsonProperty("Scheduler")
  public SchedulerInfo getScheduler()
  {
    return this.schedulerInfo;
  }

  public void setScheduler(SchedulerInfo schedulerInfo)
  {
    this.schedulerInfo = schedulerInfo;
  }

  @JsonProperty("SNMP")
  public SnmpInfo getSNMP()
  {
    return this.snmpInfo;
  }

  public void setSNMP(SnmpInfo snmpInfo)
  {
    this.snmpInfo = snmpInfo;
  }

  @JsonProperty("SMTP")
  public SmtpInfo getSMTP()
  {
    return this.smtpInfo;
  }

  public void setSMTP(SmtpInfo smtpInfo)
  {
    this.smtpInfo = smtpInfo;
  }

  @JsonProperty("TFTP")
  public TftpInfo getTFTP()
  {
    return this.tftpInfo;
  }

  public void setTFTP(TftpInfo tftpInfo)
  {
    this.tftpInfo = tftpInfo;
  }

  @JsonProperty("LDAPHost")
  public String getLdapHost()
  {
    return this.ldapHost;
  }

  public void setLdapHost(String ldapHost)
  {
    this.ldapHost = ldapHost;
  }

  @JsonProperty("LDAPPort")
  public int getLdapPort()
  {
    return this.ldapPort;
  }

  public void setLdapPort(int ldapPort)
  {
    this.ldapPort = ldapPort;
  }

  @JsonProperty("GBTUtilityPath")
  public String getGbtUtilityPath()
  {
    return this.gbtUtilityPath;
  }

  public void setGbtUtilityPath(String gbtUtilityPath)
  {
    this.gbtUtilityPath = gbtUtilityPath;
  }

  @JsonProperty("ConnectionType")
  public String getConnectionType()
  {
    return this.connectionType;
  }

  public void setConnectionType(String connectionType)
  {
    this.connectionType = connectionType;
  }

  @JsonProperty("SetupWizard")
  public boolean getSetupWizard()
  {
    return this.setupWizard;
  }

  public void setSetupWizard(boolean setupWizard)
  {
    this.setupWizard = setupWizard;
  }

  @JsonProperty("RemindUpdate")
  public boolean getRemindUpdate()
  {
    return this.remindUpdate;
  }

  public void setRemindUpdate(boolean remindUpdate)
  {
    this.remindUpdate = remindUpdate;
  }
}
