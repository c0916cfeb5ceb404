package Gbt.utility.rest.models.nvswitchinfo;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Current and maximum temperature of one GPU switch (degrees C).
 */
public final class AMINVSwitchInfoTemperature extends AbstractJSONPOJO {
    @JsonProperty("Current")
    private String current;
    @JsonProperty("Maximum")
    private String maximum;
}
