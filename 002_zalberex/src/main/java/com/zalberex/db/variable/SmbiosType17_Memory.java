/*
 * Describes one memory-device record as text-valued JSON properties, set by Jackson through the
 * annotated private fields and exposed through getters only.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SmbiosType17_Memory extends DBVariableBase {

    /**
     * Preset label that an incoming "SmbiosType" key would replace; every other field defaults to
     * "" rather than null.
     */
    @JsonProperty("SmbiosType")
    private String SmbiosType = "Type 17 Memory Device";

    @JsonProperty("DeviceLocator")
    private String DeviceLocator = "";

    @JsonProperty("BankLocator")
    private String BankLocator = "";

    @JsonProperty("Manufacturer")
    private String Manufacturer = "";

    @JsonProperty("SerialNumber")
    private String SerialNumber = "";

    @JsonProperty("AssetTag")
    private String AssetTag = "";

    @JsonProperty("PartNumber")
    private String PartNumber = "";

    /**
     * Size is kept as text exactly as supplied, including any unit suffix. Sorting or summing
     * module sizes needs parsing first, since a plain string sort would place "16384" before
     * "8192".
     */
    @JsonProperty("Size")
    private String Size = "";

    @JsonProperty("SmbiosType")
    public String getSmbiosType() {
        return SmbiosType;
    }

    @JsonProperty("DeviceLocator")
    public String getDeviceLocator() {
        return DeviceLocator;
    }

    @JsonProperty("BankLocator")
    public String getBankLocator() {
        return BankLocator;
    }

    @JsonProperty("Manufacturer")
    public String getManufacturer() {
        return Manufacturer;
    }

    @JsonProperty("SerialNumber")
    public String getSerialNumber() {
        return SerialNumber;
    }

    @JsonProperty("AssetTag")
    public String getAssetTag() {
        return AssetTag;
    }

    @JsonProperty("PartNumber")
    public String getPartNumber() {
        return PartNumber;
    }

    @JsonProperty("Size")
    public String getSize() {
        return Size;
    }
}
