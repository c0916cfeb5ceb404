package Gbt.utility.MSR;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The CPU package config read of one CPU: its Tjmax in degrees C, 0 when the CPU gives none.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY)
public final class NodeRdCfgData extends AbstractJSONPOJO {

    private Integer tjmax = 0;

    @JsonProperty(value = "Tjmax")
    public Integer getTjmax() {
        return tjmax;
    }

    public void setTjmax(Integer tjmax) {
        this.tjmax = tjmax;
    }
}
