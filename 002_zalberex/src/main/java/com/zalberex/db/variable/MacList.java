/*
 * Carries up to four MAC address strings under the keys LAN1 to LAN4; NodeInfoDetail keeps a list
 * of these.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonPropertyOrder({"LAN1", "LAN2", "LAN3", "LAN4"})
public class MacList extends DBVariableBase
{

    @JsonProperty("LAN1")
    private String mac_1;
    @JsonProperty("LAN2")
    private String mac_2;
    @JsonProperty("LAN3")
    private String mac_3;
    @JsonProperty("LAN4")
    private String mac_4;

    public MacList()
    {
        // Each slot starts as the all-zero address text; the setters store any string without
        // checking its format.
        this.mac_1 = "00:00:00:00:00:00";
        this.mac_2 = "00:00:00:00:00:00";
        this.mac_3 = "00:00:00:00:00:00";
        this.mac_4 = "00:00:00:00:00:00";
    }

    // The JSON key comes from the annotation, so renaming the getter or field keeps the stored key
    // LAN1 as long as the annotation stays.
    @JsonProperty("LAN1")
    public String getMAC_1() { return mac_1; }
    public void setMAC_1(String mac_1) { this.mac_1 = mac_1; }

    @JsonProperty("LAN2")
    public String getMAC_2() { return mac_2; }
    public void setMAC_2(String mac_2) { this.mac_2 = mac_2; }

    @JsonProperty("LAN3")
    public String getMAC_3() { return mac_3; }
    public void setMAC_3(String mac_3) { this.mac_3 = mac_3; }

    @JsonProperty("LAN4")
    public String getMAC_4() { return mac_4; }
    public void setMAC_4(String mac_4) { this.mac_4 = mac_4; }

}
