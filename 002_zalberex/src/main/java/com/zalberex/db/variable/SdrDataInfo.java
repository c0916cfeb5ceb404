/*
 * Describes one sensor entry with its number, name, type and reading, under the keys SensorNumber,
 * SensorName, SensorType and SensorReading. SdrInfo keeps lists of these entries.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonPropertyOrder({"SensorNumber", "SensorName", "SensorType", "SensorReading"})
public class SdrDataInfo extends DBVariableBase
{
    @JsonProperty("SensorNumber")
    private int sensorNumber;

    @JsonProperty("SensorName")
    private String sensorName;

    @JsonProperty("SensorType")
    private String sensorType;

    @JsonProperty("SensorReading")
    private double sensorReading;

    public SdrDataInfo()
    {
        // The number and reading start at -1 and the texts start empty, so an entry that no setter
        // has filled differs from sensor 0 or a zero reading.
        sensorNumber = -1;
        sensorName = "";
        sensorType = "";
        // The int literal -1 widens to the double -1.0.
        sensorReading = -1;
    }

    @JsonProperty("SensorNumber")
    public int getSensorNumber()
    {
        return this.sensorNumber;
    }

    public void setSensorNumber(int sensorNumber)
    {
        this.sensorNumber = sensorNumber;
    }

    @JsonProperty("SensorName")
    public String getSensorName()
    {
        return this.sensorName;
    }

    public void setSensorName(String sensorName)
    {
        this.sensorName = sensorName;
    }

    @JsonProperty("SensorType")
    public String getSensorType()
    {
        return this.sensorType;
    }

    public void setSensorType(String sensorType)
    {
        this.sensorType = sensorType;
    }

    @JsonProperty("SensorReading")
    public double getSensorReading()
    {
        return this.sensorReading;
    }

    public void setSensorReading(double sensorReading)
    {
        this.sensorReading = sensorReading;
    }
}
