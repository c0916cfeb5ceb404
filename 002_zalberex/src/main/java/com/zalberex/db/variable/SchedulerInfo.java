/*
 * Carries scheduler settings under fixed Jackson keys: thread count, two periods, two expiration
 * values, a database threshold and a log start time. The six int defaults come from
 * CommonVariable.gsmProp at construction, so a new object takes the property values of that
 * moment. Setters then replace the values one by one.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.zalberex.common.CommonVariable;

@JsonPropertyOrder({"ThreadsQuantity", "ServicePeriod", "SystemMonitorPeriod", "LogFileExpiration", "DatabaseExpiration", "DatabaseThreshold", "LogStartTime"})
public class SchedulerInfo extends DBVariableBase
{
    @JsonProperty("ThreadsQuantity")
    private int threadsQuantity;

    @JsonProperty("ServicePeriod")
    private int servicePeriod;

    @JsonProperty("SystemMonitorPeriod")
    private int systemMonitorPeriod;

    @JsonProperty("LogFileExpiration")
    private int logFileExpiration;

    @JsonProperty("DatabaseExpiration")
    private int databaseExpiration;

    @JsonProperty("DatabaseThreshold")
    private int databaseThreshold;

    @JsonProperty("LogStartTime")
    private MongodbTimestamp logStartTime;

    // Each value is read once into an int field, so later changes to gsmProp do not reach an
    // existing SchedulerInfo.
    public SchedulerInfo()
    {
        // Field names differ from the property names: threadsQuantity takes BMC_QUANTITY,
        // servicePeriod takes BMC_PERIOD and systemMonitorPeriod takes SCAN_PERIOD.
        threadsQuantity = CommonVariable.gsmProp.BMC_QUANTITY;
        servicePeriod = CommonVariable.gsmProp.BMC_PERIOD;
        systemMonitorPeriod = CommonVariable.gsmProp.SCAN_PERIOD;
        // The log and database settings take LOG_EXPIRATION, DB_EXPIRATION and DB_THRESHOLD in
        // turn.
        logFileExpiration = CommonVariable.gsmProp.LOG_EXPIRATION;
        databaseExpiration = CommonVariable.gsmProp.DB_EXPIRATION;
        databaseThreshold = CommonVariable.gsmProp.DB_THRESHOLD;
        // logStartTime is the only field not taken from gsmProp; it gets its own new
        // MongodbTimestamp.
        logStartTime = new MongodbTimestamp();
    }

    @JsonProperty("ThreadsQuantity")
    public int getThreadsQuantity()
    {
        return this.threadsQuantity;
    }

    public void setThreadsQuantity(int threadsQuantity)
    {
        this.threadsQuantity = threadsQuantity;
    }

    @JsonProperty("ServicePeriod")
    public int getServicePeriod()
    {
        return this.servicePeriod;
    }

    public void setServicePeriod(int servicePeriod)
    {
        this.servicePeriod = servicePeriod;
    }

    @JsonProperty("SystemMonitorPeriod")
    public int getSystemMonitorPeriod()
    {
        return this.systemMonitorPeriod;
    }

    public void setSystemMonitorPeriod(int systemMonitorPeriod)
    {
        this.systemMonitorPeriod = systemMonitorPeriod;
    }

    @JsonProperty("LogFileExpiration")
    public int getLogFileExpiration()
    {
        return this.logFileExpiration;
    }

    public void setLogFileExpiration(int logFileExpiration)
    {
        this.logFileExpiration = logFileExpiration;
    }

    @JsonProperty("DatabaseExpiration")
    public int getDatabaseExpiration()
    {
        return this.databaseExpiration;
    }

    public void setDatabaseExpiration(int databaseExpiration)
    {
        this.databaseExpiration = databaseExpiration;
    }

    @JsonProperty("DatabaseThreshold")
    public int getDatabaseThreshold()
    {
        return this.databaseThreshold;
    }

    public void setDatabaseThreshold(int databaseThreshold)
    {
        this.databaseThreshold = databaseThreshold;
    }

    @JsonProperty("LogStartTime")
    public MongodbTimestamp getLogStartTime()
    {
        return this.logStartTime;
    }

    public void setLogStartTime(MongodbTimestamp logStartTime)
    {
        // Stores the reference it is given, so the caller and this object share one timestamp
        // object.
        this.logStartTime = logStartTime;
    }
}
