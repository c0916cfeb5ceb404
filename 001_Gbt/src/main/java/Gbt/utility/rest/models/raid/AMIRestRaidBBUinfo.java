package Gbt.utility.rest.models.raid;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigInteger;

/**
 * The backup battery unit of a RAID controller: its type and state, temperature (degrees C) and voltage (mV).
 */
public final class AMIRestRaidBBUinfo extends AbstractJSONPOJO {
    @JsonProperty("id")
    private BigInteger id;
    @JsonProperty("controller_id")
    private BigInteger controllerId;
    @JsonProperty("type")
    private String type;
    @JsonProperty("state")
    private String state;
    @JsonProperty("temperature")
    private BigInteger temperature;
    @JsonProperty("voltage")
    private BigInteger voltage;
}
