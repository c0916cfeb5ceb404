package Gbt.utility.rest.models;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigInteger;

/**
 * The node a BMC manages (GET /api/oem/node_info): its number, the BMC address and MAC, the power state ("on" or "off").
 */
public final class AMIRestNodeInfo extends AbstractJSONPOJO {
    @JsonProperty("id")
    private BigInteger id;
    @JsonProperty("node_id")
    private BigInteger nodeId;
    @JsonProperty("ip_address")
    private String ipAddress;
    @JsonProperty("mac_address")
    private String macAddress;
    @JsonProperty("power_state")
    private String powerState;
}
