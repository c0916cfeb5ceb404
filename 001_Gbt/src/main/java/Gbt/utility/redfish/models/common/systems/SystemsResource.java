package Gbt.utility.redfish.models.common.systems;

import Gbt.core.redfish.RedfishBasicUnit;
import Gbt.utility.redfish.models.common.identifier.IndicatorLED;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The writable part of a ComputerSystem, sent as a PATCH body; unset properties are left out.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class SystemsResource extends RedfishBasicUnit {

    @JsonProperty("Boot")
    private SystemsResourceBoot boot;

    @JsonProperty("IndicatorLED")
    private IndicatorLED indicatorLED;

    public void setBoot(SystemsResourceBoot boot) {
        this.boot = boot;
    }

    public void setIndicatorLED(IndicatorLED indicatorLED) {
        this.indicatorLED = indicatorLED;
    }
}
