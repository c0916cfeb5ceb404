/*
 * Describes one network-interface record as JSON string properties for identity, addresses, link
 * state and position. All values arrive through Jackson filling the annotated private fields and
 * leave through the matching getters. There are no setters, so Java code can only read them. Every
 * value, including addresses and speed, is kept as text in whatever format the input used.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SmbiosType131_Network extends DBVariableBase {

    /**
     * Preset label, replaced if the input carries its own "SmbiosType" value. All other fields
     * default to "", so a record missing, say, "Ipv6Addr" reports empty text rather than null.
     */
    @JsonProperty("SmbiosType")
    private String SmbiosType = "Type 131 Networking Information";

    @JsonProperty("DeviceID")
    private String DeviceID = "";

    @JsonProperty("VendorID")
    private String VendorID = "";

    @JsonProperty("ProductName")
    private String ProductName = "";

    /**
     * MAC and IP addresses are stored as received, without parsing or normalising, so the same
     * address written in two notations yields two different strings.
     */
    @JsonProperty("MacAddr")
    private String MacAddr = "";

    @JsonProperty("Ipv4Addr")
    private String Ipv4Addr = "";

    @JsonProperty("Ipv6Addr")
    private String Ipv6Addr = "";

    @JsonProperty("FirmwareVer")
    private String FirmwareVer = "";

    /**
     * LinkStatus is free text; no fixed set of states is enforced.
     */
    @JsonProperty("LinkStatus")
    private String LinkStatus = "";

    @JsonProperty("SlotNumber")
    private String SlotNumber = "";

    @JsonProperty("PortNumber")
    private String PortNumber = "";

    @JsonProperty("Ipv4Gateway")
    private String Ipv4Gateway = "";

    /**
     * Masks and gateways are separate fields per IP version, and nothing here checks that they
     * agree with the address fields.
     */
    @JsonProperty("Ipv4Mask")
    private String Ipv4Mask = "";

    @JsonProperty("Ipv6Gateway")
    private String Ipv6Gateway = "";

    @JsonProperty("Ipv6Mask")
    private String Ipv6Mask = "";

    /**
     * LinkSpeed is text as well, so its unit, if any, is whatever the input string contains.
     */
    @JsonProperty("LinkSpeed")
    private String LinkSpeed = "";

    @JsonProperty("OnBoardIndex")
    private String OnBoardIndex = "";

    @JsonProperty("SmbiosType")
    public String getSmbiosType() {
        return SmbiosType;
    }

    @JsonProperty("DeviceID")
    public String getDeviceID() {
        return DeviceID;
    }

    @JsonProperty("VendorID")
    public String getVendorID() {
        return VendorID;
    }

    @JsonProperty("ProductName")
    public String getProductName() {
        return ProductName;
    }

    @JsonProperty("MacAddr")
    public String getMacAddr() {
        return MacAddr;
    }

    @JsonProperty("Ipv4Addr")
    public String getIpv4Addr() {
        return Ipv4Addr;
    }

    @JsonProperty("Ipv6Addr")
    public String getIpv6Addr() {
        return Ipv6Addr;
    }

    @JsonProperty("FirmwareVer")
    public String getFirmwareVer() {
        return FirmwareVer;
    }

    @JsonProperty("LinkStatus")
    public String getLinkStatus() {
        return LinkStatus;
    }

    @JsonProperty("SlotNumber")
    public String getSlotNumber() {
        return SlotNumber;
    }

    @JsonProperty("PortNumber")
    public String getPortNumber() {
        return PortNumber;
    }

    @JsonProperty("Ipv4Gateway")
    public String getIpv4Gateway() {
        return Ipv4Gateway;
    }

    @JsonProperty("Ipv4Mask")
    public String getIpv4Mask() {
        return Ipv4Mask;
    }

    @JsonProperty("Ipv6Gateway")
    public String getIpv6Gateway() {
        return Ipv6Gateway;
    }

    @JsonProperty("Ipv6Mask")
    public String getIpv6Mask() {
        return Ipv6Mask;
    }

    @JsonProperty("LinkSpeed")
    public String getLinkSpeed() {
        return LinkSpeed;
    }

    @JsonProperty("OnBoardIndex")
    public String getOnBoardIndex() {
        return OnBoardIndex;
    }
}
