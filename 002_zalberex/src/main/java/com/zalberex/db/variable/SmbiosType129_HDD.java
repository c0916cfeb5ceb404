/*
 * Describes one storage-device record as a flat set of JSON properties, mostly text plus two
 * integers. It has getters only, so its values come from Jackson writing the annotated private
 * fields during deserialization. The getters hand those values back unchanged. Each value keeps
 * whatever form the input carried; nothing here parses, trims or validates it.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SmbiosType129_HDD extends DBVariableBase {

    /**
     * The label is preset in Java and also bound to the "SmbiosType" key. Input that carries that
     * key overwrites it, while input without it keeps "Type 129 HDD Information".
     */
    @JsonProperty("SmbiosType")
    private String SmbiosType = "Type 129 HDD Information";

    /**
     * As a primitive int, StorageType reads back as 0 whether the key is absent or holds a real
     * zero, so callers cannot tell the two apart.
     */
    @JsonProperty("StorageType")
    private int StorageType = 0;

    @JsonProperty("PortNumber")
    private String PortNumber = "";

    @JsonProperty("SerialNumber")
    private String SerialNumber = "";

    @JsonProperty("FirmwareVersion")
    private String FirmwareVersion = "";

    @JsonProperty("HddName")
    private String HddName = "";

    /**
     * HddSize shares that 0 default; the class records the number with no unit attached and no
     * conversion applied.
     */
    @JsonProperty("HddSize")
    private int HddSize = 0;

    @JsonProperty("SataCapabilities")
    private String SataCapabilities = "";

    @JsonProperty("SecurityStatus")
    private String SecurityStatus = "";

    @JsonProperty("ControllerVendorID")
    private String ControllerVendorID = "";

    @JsonProperty("SegmentGroupNumber")
    private String SegmentGroupNumber = "";

    /**
     * Bus, device-function, slot and segment numbers are kept as strings. A value like "0x1F" or
     * "31" is stored exactly as sent, and two spellings of one number do not compare equal.
     */
    @JsonProperty("BusNumber")
    private String BusNumber = "";

    @JsonProperty("DevicefunctionNumber")
    private String DevicefunctionNumber = "";

    @JsonProperty("SlotNumber")
    private String SlotNumber = "";

    @JsonProperty("OnBoardIndex")
    private String OnBoardIndex = "";

    @JsonProperty("SmbiosType")
    public String getSmbiosType() {
        return SmbiosType;
    }

    @JsonProperty("StorageType")
    public int getStorageType() {
        return StorageType;
    }

    @JsonProperty("PortNumber")
    public String getPortNumber() {
        return PortNumber;
    }

    @JsonProperty("SerialNumber")
    public String getSerialNumber() {
        return SerialNumber;
    }

    @JsonProperty("FirmwareVersion")
    public String getFirmwareVersion() {
        return FirmwareVersion;
    }

    @JsonProperty("HddName")
    public String getHddName() {
        return HddName;
    }

    @JsonProperty("HddSize")
    public int getHddSize() {
        return HddSize;
    }

    @JsonProperty("SataCapabilities")
    public String getSataCapabilities() {
        return SataCapabilities;
    }

    @JsonProperty("SecurityStatus")
    public String getSecurityStatus() {
        return SecurityStatus;
    }

    @JsonProperty("ControllerVendorID")
    public String getControllerVendorID() {
        return ControllerVendorID;
    }

    @JsonProperty("SegmentGroupNumber")
    public String getSegmentGroupNumber() {
        return SegmentGroupNumber;
    }

    @JsonProperty("BusNumber")
    public String getBusNumber() {
        return BusNumber;
    }

    @JsonProperty("DevicefunctionNumber")
    public String getDevicefunctionNumber() {
        return DevicefunctionNumber;
    }

    @JsonProperty("SlotNumber")
    public String getSlotNumber() {
        return SlotNumber;
    }

    @JsonProperty("OnBoardIndex")
    public String getOnBoardIndex() {
        return OnBoardIndex;
    }
}
