/*
 * Describes one physical memory array record as JSON string properties, filled by Jackson through
 * the annotated private fields and read back through getters only.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SmbiosType16_MemoryArray extends DBVariableBase {

    /**
     * Preset label, overwritten only if the input supplies "SmbiosType"; the other fields start as
     * "", so missing keys read as empty text.
     */
    @JsonProperty("SmbiosType")
    private String SmbiosType = "Type 16 Physical Memory Array";

    @JsonProperty("Location")
    private String Location = "";

    @JsonProperty("Use")
    private String Use = "";

    @JsonProperty("MemoryErrorCorrection")
    private String MemoryErrorCorrection = "";

    /**
     * Both capacity fields are kept as raw strings and neither is parsed. Nothing chooses between
     * MaximumCapacity and ExtendedMaximumCapacity, so callers must decide which to use.
     */
    @JsonProperty("MaximumCapacity")
    private String MaximumCapacity = "";

    @JsonProperty("MemoryErrorInformationHandle")
    private String MemoryErrorInformationHandle = "";

    /**
     * The device count is also a string, so it must be parsed before any arithmetic.
     */
    @JsonProperty("NumberofMemoryDevices")
    private String NumberofMemoryDevices = "";

    @JsonProperty("ExtendedMaximumCapacity")
    private String ExtendedMaximumCapacity = "";

    @JsonProperty("SmbiosType")
    public String getSmbiosType() {
        return SmbiosType;
    }

    @JsonProperty("Location")
    public String getLocation() {
        return Location;
    }

    @JsonProperty("Use")
    public String getUse() {
        return Use;
    }

    @JsonProperty("MemoryErrorCorrection")
    public String getMemoryErrorCorrection() {
        return MemoryErrorCorrection;
    }

    @JsonProperty("MaximumCapacity")
    public String getMaximumCapacity() {
        return MaximumCapacity;
    }

    @JsonProperty("MemoryErrorInformationHandle")
    public String getMemoryErrorInformationHandle() {
        return MemoryErrorInformationHandle;
    }

    @JsonProperty("NumberofMemoryDevices")
    public String getNumberofMemoryDevices() {
        return NumberofMemoryDevices;
    }

    @JsonProperty("ExtendedMaximumCapacity")
    public String getExtendedMaximumCapacity() {
        return ExtendedMaximumCapacity;
    }
}
