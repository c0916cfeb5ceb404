package Gbt.utility.rest.models;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigInteger;

/**
 * One entry of the BMC audit log (GET /api/logs/audit): when, from which address, what happened.
 */
public final class AMIRestAudit extends AbstractJSONPOJO {
    @JsonProperty("id")
    private BigInteger id;
    @JsonProperty("timestamp")
    private BigInteger timestamp;
    @JsonProperty("source_address")
    private String sourceAddress;
    @JsonProperty("message")
    private String message;
}
