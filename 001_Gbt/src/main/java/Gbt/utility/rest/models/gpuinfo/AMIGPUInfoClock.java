package Gbt.utility.rest.models.gpuinfo;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Graphics and memory clocks of a GPU (MHz).
 */
public final class AMIGPUInfoClock extends AbstractJSONPOJO {
    @JsonProperty("Graphics")
    private String graphics;
    @JsonProperty("Memory")
    private String memory;
}
