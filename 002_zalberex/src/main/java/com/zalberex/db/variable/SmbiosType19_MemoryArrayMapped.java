/*
 * Describes one memory-array address-mapping record as JSON string properties, filled by Jackson
 * through the annotated private fields and read through getters only.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SmbiosType19_MemoryArrayMapped extends DBVariableBase {

    @JsonProperty("SmbiosType")
    private String SmbiosType = "Type 19 Memory Array Mapped Address";

    /**
     * Addresses and range size are stored as given, with no numeric parsing. Nothing here checks
     * that EndingAddress follows StartingAddress or that RangeSize matches their gap.
     */
    @JsonProperty("StartingAddress")
    private String StartingAddress = "";

    @JsonProperty("EndingAddress")
    private String EndingAddress = "";

    @JsonProperty("RangeSize")
    private String RangeSize = "";

    /**
     * MemoryArrayHandle is kept as text; no code here looks up the array it names.
     */
    @JsonProperty("MemoryArrayHandle")
    private String MemoryArrayHandle = "";

    @JsonProperty("PartitionWidth")
    private String PartitionWidth = "";

    /**
     * The extended address pair sits beside the basic pair, and neither is derived from or
     * preferred over the other.
     */
    @JsonProperty("ExtendedStartingAddress")
    private String ExtendedStartingAddress = "";

    @JsonProperty("ExtendedEndingAddress")
    private String ExtendedEndingAddress = "";

    @JsonProperty("SmbiosType")
    public String getSmbiosType() {
        return SmbiosType;
    }

    @JsonProperty("StartingAddress")
    public String getStartingAddress() {
        return StartingAddress;
    }

    @JsonProperty("EndingAddress")
    public String getEndingAddress() {
        return EndingAddress;
    }

    @JsonProperty("RangeSize")
    public String getRangeSize() {
        return RangeSize;
    }

    @JsonProperty("MemoryArrayHandle")
    public String getMemoryArrayHandle() {
        return MemoryArrayHandle;
    }

    @JsonProperty("PartitionWidth")
    public String getPartitionWidth() {
        return PartitionWidth;
    }

    @JsonProperty("ExtendedStartingAddress")
    public String getExtendedStartingAddress() {
        return ExtendedStartingAddress;
    }

    @JsonProperty("ExtendedEndingAddress")
    public String getExtendedEndingAddress() {
        return ExtendedEndingAddress;
    }
}
