/*
 * Groups sensor entries into four lists (fan, temperature, voltage, current) and keeps a map from
 * integer keys to text under "SensorMap". The constructor creates every collection empty, so
 * getters return non-null containers until a setter passes null. Getters hand out the live
 * collections, which callers fill in place.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonPropertyOrder({"Fan", "Temperature", "Voltage", "Current", "SensorMap"})
public class SdrInfo extends DBVariableBase
{
    @JsonProperty("Fan")
    private List<SdrDataInfo> sdrFan;

    @JsonProperty("Temperature")
    private List<SdrDataInfo> sdrTemperature;

    @JsonProperty("Voltage")
    private List<SdrDataInfo> sdrVoltage;

    @JsonProperty("Current")
    private List<SdrDataInfo> sdrCurrent;

    // Jackson writes the Integer keys as JSON object field names, which are strings, and converts
    // them back to Integer when reading into this Map type.
    @JsonProperty("SensorMap")
    private Map<Integer, String> sensorMap;

    public SdrInfo()
    {
        // ArrayList keeps insertion order, so list entries serialize in the order they were added;
        // HashMap gives SensorMap no fixed order.
        sdrFan = new ArrayList<>();
        sdrTemperature = new ArrayList<>();
        sdrVoltage = new ArrayList<>();
        sdrCurrent = new ArrayList<>();
        sensorMap = new HashMap<>();
    }

    @JsonProperty("Fan")
    public List<SdrDataInfo> getSdrFan()
    {
        return this.sdrFan;
    }

    public void setSdrFan(List<SdrDataInfo> sdrFan)
    {
        this.sdrFan = sdrFan;
    }

    @JsonProperty("Temperature")
    public List<SdrDataInfo> getSdrTemperature()
    {
        return this.sdrTemperature;
    }

    public void setSdrTemperature(List<SdrDataInfo> sdrTemperature)
    {
        this.sdrTemperature = sdrTemperature;
    }

    @JsonProperty("Voltage")
    public List<SdrDataInfo> getSdrVoltage()
    {
        return this.sdrVoltage;
    }

    public void setSdrVoltage(List<SdrDataInfo> sdrVoltage)
    {
        this.sdrVoltage = sdrVoltage;
    }

    @JsonProperty("Current")
    public List<SdrDataInfo> getSdrCurrent()
    {
        return this.sdrCurrent;
    }

    public void setSdrCurrent(List<SdrDataInfo> sdrCurrent)
    {
        this.sdrCurrent = sdrCurrent;
    }

    @JsonProperty("SensorMap")
    public Map<Integer, String> getSensorMap()
    {
        return this.sensorMap;
    }

    public void setSensorMap(Map<Integer, String> sensorMap)
    {
        this.sensorMap = sensorMap;
    }
}
