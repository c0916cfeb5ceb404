/*
 * Carries four power readings as ints under the JSON keys Current, Minimum, Maximum and Average.
 * Each starts at -1 in the constructor and changes only through its own setter, with no range
 * checks.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonPropertyOrder({"Current", "Minimum", "Maximum", "Average"})
public class PowerConsumptionInfo extends DBVariableBase
{
    @JsonProperty("Current")
    private int powerCurrent;

    @JsonProperty("Minimum")
    private int powerMinimum;

    @JsonProperty("Maximum")
    private int powerMaximum;

    @JsonProperty("Average")
    private int powerAverage;

    public PowerConsumptionInfo()
    {
        // Starting at -1 rather than the int default 0 keeps a value that no setter has touched
        // apart from a zero that was set.
        powerCurrent = -1;
        powerMinimum = -1;
        powerMaximum = -1;
        powerAverage = -1;
    }

    @JsonProperty("Current")
    public int getPowerCurrent()
    {
        return this.powerCurrent;
    }

    public void setPowerCurrent(int powerCurrent)
    {
        this.powerCurrent = powerCurrent;
    }

    @JsonProperty("Minimum")
    public int getPowerMinimum()
    {
        return this.powerMinimum;
    }

    public void setPowerMinimum(int powerMinimum)
    {
        this.powerMinimum = powerMinimum;
    }

    @JsonProperty("Maximum")
    public int getPowerMaximum()
    {
        return this.powerMaximum;
    }

    public void setPowerMaximum(int powerMaximum)
    {
        this.powerMaximum = powerMaximum;
    }

    @JsonProperty("Average")
    public int getPowerAverage()
    {
        return this.powerAverage;
    }

    public void setPowerAverage(int powerAverage)
    {
        this.powerAverage = powerAverage;
    }
}
