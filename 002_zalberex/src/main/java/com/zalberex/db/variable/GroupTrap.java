/*
 * Holds the trap destination list that GroupInfo nests under its "Trap" key; the constructor
 * always yields eight entries.
 */
package com.zalberex.db.variable;

import Gbt.utility.Trap.TrapIpType;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

@JsonPropertyOrder({"IP"})
public class GroupTrap extends DBVariableBase {

    @JsonProperty("IP")
    private List<SnmpDestination> trapIP;


    
    public GroupTrap() {
        this.trapIP = new ArrayList<>();
        for( int i = 1; i <= 8; i++ ) {
            if( i < 5 ) {
                this.trapIP.add(new SnmpDestination(i, false, "0.0.0.0", TrapIpType.IPv4));
            } else {
                this.trapIP.add(new SnmpDestination(i, false, "::", TrapIpType.IPv6));
            }
        }
    }
    
    @JsonProperty("IP")
    public List<SnmpDestination> getTrapIP() { return trapIP; }
    public void setTrapIP(List<SnmpDestination> trapIP) { this.trapIP = trapIP; }
}
