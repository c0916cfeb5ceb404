package Gbt.utility.solconfig;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Serial over LAN settings: whether SOL is enabled and its (non-volatile) bit rate in bit/s.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY)
public final class SolConfigData extends AbstractJSONPOJO {

    private Boolean enabled;
    private Integer bitRate;

    @JsonProperty(value = "SOL Enabled")
    public Boolean getEnabled() {
        return enabled;
    }

    public SolConfigData setEnabled(Boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /**
     * null when the BMC reports a rate code without a known speed.
     */
    @JsonProperty(value = "Bit Rate")
    public Integer getBitRate() {
        return bitRate;
    }

    public SolConfigData setBitRate(Integer bitRate) {
        this.bitRate = bitRate;
        return this;
    }
}
