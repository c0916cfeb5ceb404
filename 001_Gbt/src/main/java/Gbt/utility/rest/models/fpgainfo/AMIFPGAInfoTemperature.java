package Gbt.utility.rest.models.fpgainfo;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Current and maximum temperature of an FPGA card (degrees C).
 */
public final class AMIFPGAInfoTemperature extends AbstractJSONPOJO {
    @JsonProperty("Current")
    private String current;
    @JsonProperty("Maximum")
    private String maximum;
}
