/*
 * Describes one system-information record as JSON string properties, populated by Jackson through
 * the annotated private fields and exposed through getters only.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SmbiosType1_System extends DBVariableBase {

    /**
     * Preset label that input carrying "SmbiosType" would overwrite; all other fields default to
     * "".
     */
    @JsonProperty("SmbiosType")
    private String SmbiosType = "Type 1 System Information";

    @JsonProperty("Uuid")
    private String Uuid = "";

    @JsonProperty("Manufacturer")
    private String Manufacturer = "";

    @JsonProperty("ProductName")
    private String ProductName = "";

    @JsonProperty("Version")
    private String Version = "";

    @JsonProperty("SerialNumber")
    private String SerialNumber = "";

    @JsonProperty("SKUNumber")
    private String SKUNumber = "";

    @JsonProperty("Family")
    private String Family = "";

    @JsonProperty("WakeupType")
    private String WakeupType = "";

    @JsonProperty("SmbiosType")
    public String getSmbiosType() {
        return SmbiosType;
    }

    /**
     * The method name differs from the field, but the annotation keeps the JSON key "Uuid".
     * Renaming the annotation, not the method, would change the output.
     */
    @JsonProperty("Uuid")
    public String getUUID() {
        return Uuid;
    }

    @JsonProperty("Manufacturer")
    public String getManufacturer() {
        return Manufacturer;
    }

    @JsonProperty("ProductName")
    public String getProductName() {
        return ProductName;
    }

    @JsonProperty("Version")
    public String getVersion() {
        return Version;
    }

    @JsonProperty("SerialNumber")
    public String getSerialNumber() {
        return SerialNumber;
    }

    /**
     * Likewise, getSkuNumber is pinned to the key "SKUNumber" by its annotation rather than by its
     * camel-case name.
     */
    @JsonProperty("SKUNumber")
    public String getSkuNumber() {
        return SKUNumber;
    }

    @JsonProperty("Family")
    public String getFamily() {
        return Family;
    }

    @JsonProperty("WakeupType")
    public String getWakeupType() {
        return WakeupType;
    }
}
