/*
 * Describes one PCIe device record as text-valued JSON properties. Most values are set only by
 * Jackson through the annotated private fields. DeviceName, DeviceType and Manufacturer also have
 * setters, so Java code can change those three after construction while the rest stay as read.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SmbiosType130_PCIe extends DBVariableBase {

    /**
     * Preset label that an incoming "SmbiosType" key would overwrite; the remaining strings start
     * as "", so missing keys never yield null.
     */
    @JsonProperty("SmbiosType")
    private String SmbiosType = "Type 130 PCIe Information";

    /**
     * ClassCode, DeviceID and VendorID stay as raw strings with no hex or numeric parsing, so any
     * comparison on them is textual.
     */
    @JsonProperty("ClassCode")
    private String ClassCode = "";

    @JsonProperty("DeviceID")
    private String DeviceID = "";

    @JsonProperty("SlotNumber")
    private String SlotNumber = "";

    @JsonProperty("VendorID")
    private String VendorID = "";

    @JsonProperty("FwVersion")
    private String FwVersion = "";

    @JsonProperty("PortNumber")
    private String PortNumber = "";

    @JsonProperty("OnBoardIndex")
    private String OnBoardIndex = "";

    @JsonProperty("DeviceName")
    private String DeviceName = "";

    @JsonProperty("DeviceType")
    private String DeviceType = "";

    @JsonProperty("Manufacturer")
    private String Manufacturer = "";

    @JsonProperty("SmbiosType")
    public String getSmbiosType() {
        return SmbiosType;
    }

    @JsonProperty("ClassCode")
    public String getClassCode() {
        return ClassCode;
    }

    @JsonProperty("DeviceID")
    public String getDeviceID() {
        return DeviceID;
    }

    @JsonProperty("SlotNumber")
    public String getSlotNumber() {
        return SlotNumber;
    }

    @JsonProperty("VendorID")
    public String getVendorID() {
        return VendorID;
    }

    @JsonProperty("FwVersion")
    public String getFwVersion() {
        return FwVersion;
    }

    @JsonProperty("PortNumber")
    public String getPortNumber() {
        return PortNumber;
    }

    @JsonProperty("OnBoardIndex")
    public String getOnBoardIndex() {
        return OnBoardIndex;
    }

    @JsonProperty("DeviceName")
    public String getDeviceName() {
        return DeviceName;
    }

    /**
     * Stores the given value as is; passing null replaces the "" default, and getDeviceName then
     * returns null.
     */
    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    @JsonProperty("DeviceType")
    public String getDeviceType() {
        return DeviceType;
    }

    public void setDeviceType(String deviceType) {
        DeviceType = deviceType;
    }

    @JsonProperty("Manufacturer")
    public String getManufacturer() {
        return Manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        Manufacturer = manufacturer;
    }
}
