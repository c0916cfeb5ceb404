/*
 * Carries power limit settings: an on/off flag, a limit value, a sampling period, a correction
 * time limit and an exception action code, each stored as a plain value with no range checks. The
 * constructor sets defaults, so a fresh object serializes as disabled with every number filled in.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonPropertyOrder({"PowerLimitEnable", "PowerLimitValue", "PowerLimitPeriod", "PowerLimitCorrectTime", "PowerLimitException"})
public class PowerLimitInfo extends DBVariableBase
{
    // JSON keys do not follow the field names. samplingPeriod is "PowerLimitPeriod",
    // correctionTimeLimit is "PowerLimitCorrectTime" and exceptionAction is "PowerLimitException",
    // so search by key when tracing stored data.
    @JsonProperty("PowerLimitEnable")
    private boolean enable;

    @JsonProperty("PowerLimitValue")
    private int value;

    @JsonProperty("PowerLimitPeriod")
    private int samplingPeriod;

    @JsonProperty("PowerLimitCorrectTime")
    private int correctionTimeLimit;

    @JsonProperty("PowerLimitException")
    private int exceptionAction;

    public PowerLimitInfo()
    {
        // Limiting starts disabled, but the numeric defaults 200, 2, 6000 and 0 are still written
        // out.
        enable = false;
        value = 200;
        samplingPeriod = 2;
        correctionTimeLimit = 6000;
        exceptionAction = 0;
    }

    @JsonProperty("PowerLimitEnable")
    public boolean getEnable()
    {
        return this.enable;
    }

    public void setEnable(boolean enable)
    {
        this.enable = enable;
    }

    @JsonProperty("PowerLimitValue")
    public int getValue()
    {
        return this.value;
    }

    public void setValue(int value)
    {
        this.value = value;
    }

    @JsonProperty("PowerLimitPeriod")
    public int getSamplingPeriod()
    {
        return this.samplingPeriod;
    }

    public void setSamplingPeriod(int samplingPeriod)
    {
        this.samplingPeriod = samplingPeriod;
    }

    @JsonProperty("PowerLimitCorrectTime")
    public int getCorrectionTimeLimit()
    {
        return this.correctionTimeLimit;
    }

    public void setCorrectionTimeLimit(int correctionTimeLimit)
    {
        this.correctionTimeLimit = correctionTimeLimit;
    }

    @JsonProperty("PowerLimitException")
    public int getExceptionAction()
    {
        return this.exceptionAction;
    }

    public void setExceptionAction(int exceptionAction)
    {
        this.exceptionAction = exceptionAction;
    }
}
