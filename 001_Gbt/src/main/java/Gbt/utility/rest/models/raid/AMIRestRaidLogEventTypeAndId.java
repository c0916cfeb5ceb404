package Gbt.utility.rest.models.raid;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigInteger;

/**
 * Which RAID controller events to read: the controller and the event type (0: all types).
 */
public final class AMIRestRaidLogEventTypeAndId extends AbstractJSONPOJO {
    @JsonProperty("controller_id")
    private BigInteger controllerId;
    @JsonProperty("event_type")
    private BigInteger eventType;

    @JsonProperty("controller_id")
    public BigInteger getCtrlId() {
        return controllerId;
    }

    @JsonProperty("event_type")
    public BigInteger getEvtType() {
        return eventType;
    }
}
