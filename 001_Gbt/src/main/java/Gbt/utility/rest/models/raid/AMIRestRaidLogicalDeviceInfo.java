package Gbt.utility.rest.models.raid;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigInteger;

/**
 * One virtual drive of a RAID controller: name, RAID level, size (MB), state and the slots of its disks
 * ("0,1"). Also the body that creates (id left out) or deletes (by id) a virtual drive.
 */
public final class AMIRestRaidLogicalDeviceInfo extends AbstractJSONPOJO {
    @JsonProperty("id")
    private BigInteger id;
    @JsonProperty("controller_id")
    private BigInteger controllerId;
    @JsonProperty("name")
    private String name;
    @JsonProperty("raid_level")
    private BigInteger raidLevel;
    @JsonProperty("size")
    private BigInteger size;
    @JsonProperty("state")
    private String state;
    @JsonProperty("physical_slots")
    private String physicalSlots;
}
