package Gbt.utility.rest.models;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigInteger;

/**
 * One PEF event filter (/api/settings/pef/event_filters/&lt;id&gt;): enable, action and alert policy, the
 * severity, and the sensor type, sensor number and event trigger it matches (0xFF: any).
 */
public final class AMIRestPEF extends AbstractJSONPOJO {
    @JsonProperty("id")
    private BigInteger id;
    @JsonProperty("enable")
    private BigInteger enable;
    @JsonProperty("action")
    private BigInteger action;
    @JsonProperty("policy_number")
    private BigInteger policyNumber;
    @JsonProperty("severity")
    private BigInteger severity;
    @JsonProperty("sensor_type")
    private BigInteger sensorType;
    @JsonProperty("sensor_number")
    private BigInteger sensorNumber;
    @JsonProperty("event_trigger")
    private BigInteger eventTrigger;

    @JsonProperty("id")
    public BigInteger getId() {
        return id;
    }
}
