/*
 * Jackson binds the capitalized keys Health and State to these two string fields; the class
 * declares no accessors.
 */
package Gbt.utility.rest.models.gpuinfo;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Health and state of a GPU.
 */
public final class AMIGPUInfoStatus extends AbstractJSONPOJO {
    @JsonProperty("Health")
    private String health;
    @JsonProperty("State")
    private String state;
}
