package Gbt.utility.rest.models;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigInteger;

/**
 * One LAN alert destination (/api/settings/pef/lan_destinations/&lt;id&gt;): its channel, type ("snmp" or
 * "email") and address. A new destination is posted without an id; the BMC gives it one.
 */
public final class AMIRestTrap extends AbstractJSONPOJO {
    @JsonProperty("id")
    private Integer id;
    @JsonProperty("lan_channel")
    private BigInteger lanChannel;
    @JsonProperty("destination_type")
    private String destinationType;
    @JsonProperty("destination_address")
    private String destinationAddress;

    @JsonProperty("id")
    public Integer getId() {
        return id;
    }
}
