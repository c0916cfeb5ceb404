package Gbt.utility.rest.models.raid;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigInteger;

/**
 * One RAID controller event: its type (1 information, 2 warning, 3 critical), time and text.
 */
public final class AMIRestRaidEventLogs extends AbstractJSONPOJO {
    @JsonProperty("id")
    private BigInteger id;
    @JsonProperty("controller_id")
    private BigInteger controllerId;
    @JsonProperty("event_type")
    private BigInteger eventType;
    @JsonProperty("timestamp")
    private BigInteger timestamp;
    @JsonProperty("description")
    private String description;
}
