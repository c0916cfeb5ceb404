/*
 * Describes a node's hardware and addressing: BMC, firmware and ASIC types, Redfish and JBOD
 * flags, system addresses, update information and a list of MAC address sets. The constructor sets
 * every field to a known placeholder, so a fresh instance has no null members. The three type
 * fields hold their Unknown constant, both flags are false, and the nested update and MAC data are
 * freshly built. NodeInfo holds one of these under its "Information" key.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

@JsonPropertyOrder({"BMC Type", "BMC Firmware Type", "ASIC Type", "Redfish Support", "JBOD Product",
                    "System IPv4", "System IPv6", "Update", "MAC List"})
public class NodeInfoDetail extends DBVariableBase
{

    @JsonProperty("BMC Type")
    private BMCType bmcType;
    @JsonProperty("BMC Firmware Type")
    private BMCFirmwareType bmcFirmwareType;
    @JsonProperty("ASIC Type")
    private ASICType asicType;
    @JsonProperty("Redfish Support")
    private boolean redfishSupport;
    @JsonProperty("JBOD Product")
    private boolean jbodProduct;
    @JsonProperty("System IPv4")
    private String systemIPv4;
    @JsonProperty("System IPv6")
    private String systemIPv6;
    @JsonProperty("Update")
    private UpdateInfo updateInfo;
    @JsonProperty("MAC List")
    private List<MacList> macList;

    public NodeInfoDetail()
    {
        // With Jackson's default enum handling these are written by constant name, so renaming a
        // constant changes the text stored for new records.
        this.bmcType            = BMCType.Unknown;
        this.bmcFirmwareType    = BMCFirmwareType.Unknown;
        this.asicType           = ASICType.Unknown;
        this.redfishSupport     = false;
        this.jbodProduct        = false;
        this.systemIPv4         = "0.0.0.0";
        this.systemIPv6         = "0.0.0.0";
        this.updateInfo         = new UpdateInfo();
        this.macList            = new ArrayList<>();
        // The list starts with a single MacList whose four LAN slots hold the all-zero MAC, so
        // index 0 can be read on a fresh instance without a size check.
        this.macList.add(new MacList());
    }

    @JsonProperty("BMC Type")
    public BMCType getBmcType() { return bmcType; }
    public void setBmcType(BMCType bmcType) { this.bmcType = bmcType; }

    @JsonProperty("BMC Firmware Type")
    public BMCFirmwareType getBmcFirmwareType() { return bmcFirmwareType; }
    public void setBmcFirmwareType(BMCFirmwareType bmcFirmwareType) { this.bmcFirmwareType = bmcFirmwareType; }

    @JsonProperty("ASIC Type")
    public ASICType getAsicType() { return asicType; }
    public void setAsicType(ASICType asicType) { this.asicType = asicType; }

    @JsonProperty("Redfish Support")
    public boolean getRedfishSupport() { return redfishSupport; }
    public void setRedfishSupport(boolean redfishSupport) { this.redfishSupport = redfishSupport; }

    @JsonProperty("JBOD Product")
    public boolean getJbodProduct() { return jbodProduct; }
    public void setJbodProduct(boolean jbodProduct) { this.jbodProduct = jbodProduct; }

    @JsonProperty("System IPv4")
    public String getSystemIPv4() { return systemIPv4; }
    public void setSystemIPv4(String systemIPv4) { this.systemIPv4 = systemIPv4; }

    @JsonProperty("System IPv6")
    public String getSystemIPv6() { return systemIPv6; }
    public void setSystemIPv6(String systemIPv6) { this.systemIPv6 = systemIPv6; }

    @JsonProperty("Update")
    public UpdateInfo getUpdateInfo() { return updateInfo; }
    public void setUpdateInfo(UpdateInfo updateInfo) { this.updateInfo = updateInfo; }

    @JsonProperty("MAC List")
    public List<MacList> getMacList() { return macList; }
    // Replaces the whole list, so a caller passing an empty list removes even that default entry.
    public void setMacList(List<MacList> macList) { this.macList = macList; }

}
