package Gbt.utility.rest.models.gpuinfo;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Current and maximum temperature of a GPU (degrees C).
 */
public final class AMIGPUInfoTemperature extends AbstractJSONPOJO {
    @JsonProperty("Current")
    private String current;
    @JsonProperty("Maximum")
    private String maximum;
}
