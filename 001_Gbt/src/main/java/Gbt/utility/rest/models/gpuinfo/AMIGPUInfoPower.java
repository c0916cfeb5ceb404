package Gbt.utility.rest.models.gpuinfo;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Power drawn by a GPU and its limit (W).
 */
public final class AMIGPUInfoPower extends AbstractJSONPOJO {
    @JsonProperty("Consumed")
    private String consumed;
    @JsonProperty("Limit")
    private String limit;
}
