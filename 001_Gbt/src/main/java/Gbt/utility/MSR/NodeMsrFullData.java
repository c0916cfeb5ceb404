/*
 * Gathers one CPU's MSR readings in insertion order, with its ID and an OK flag, for serialization
 * as CPU_ID, CPUOK and Readings. The list is created once, and getReadings returns that same list,
 * so additions through it and through addReading both show up.
 */
package Gbt.utility.MSR;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The MSR reads of one CPU. The CPU is OK until a read with any non-zero byte clears it.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY)
public final class NodeMsrFullData extends AbstractJSONPOJO {

    /**
     * Null until setCPU_ID is called; BigDecimal is kept as given.
     */
    private BigDecimal cpuID;
    /**
     * Starts true. addReading leaves it unchanged; only setCPUOK alters it.
     */
    private boolean cpuOK = true;
    /**
     * Final, so the list object never changes; only its contents grow.
     */
    private final List<NodeMsrReadingData> readings = new ArrayList<>();

    @JsonProperty(value = "CPU_ID")
    public BigDecimal getCPU_ID() {
        return cpuID;
    }

    public void setCPU_ID(BigDecimal cpuID) {
        this.cpuID = cpuID;
    }

    @JsonProperty(value = "CPUOK")
    public boolean getCPUOK() {
        return cpuOK;
    }

    public void setCPUOK(boolean cpuOK) {
        this.cpuOK = cpuOK;
    }

    @JsonProperty(value = "Readings")
    public List<NodeMsrReadingData> getReadings() {
        return readings;
    }

    /**
     * Appends one reading.
     */
    public void addReading(NodeMsrReadingData reading) {
        readings.add(reading);
    }
}
