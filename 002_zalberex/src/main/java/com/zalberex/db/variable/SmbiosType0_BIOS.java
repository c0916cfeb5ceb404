/*
 * Describes one SMBIOS BIOS record as four JSON string properties; it has only getters, so values
 * reach it through Jackson filling the annotated private fields.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SmbiosType0_BIOS extends DBVariableBase {

    @JsonProperty("SmbiosType")
    private String SmbiosType = "Type 0 BIOS Information";

    /**
     * Strings default to "", so a missing key reads back as empty text rather than null.
     */
    @JsonProperty("Vendor")
    private String Vendor = "";

    @JsonProperty("BIOSVersion")
    private String BIOSVersion = "";

    @JsonProperty("BIOSReleaseDate")
    private String BIOSReleaseDate = "";

    @JsonProperty("SmbiosType")
    public String getSmbiosType() {
        return SmbiosType;
    }

    @JsonProperty("Vendor")
    public String getVendor() {
        return Vendor;
    }

    @JsonProperty("BIOSVersion")
    public String getBIOSVersion() {
        return BIOSVersion;
    }

    @JsonProperty("BIOSReleaseDate")
    public String getBIOSReleaseDate() {
        return BIOSReleaseDate;
    }
}
