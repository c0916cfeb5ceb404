package Gbt.utility.redfish.models.common.systems;

import Gbt.core.redfish.RedfishBasicUnit;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * A ComputerSystem's Boot object: the boot source override (target such as Pxe, Hdd, Cd or
 * BiosSetup; Disabled, Once or Continuous; UEFI or Legacy) and the boot order. Unset properties are
 * left out of a PATCH body.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class SystemsResourceBoot extends RedfishBasicUnit {

    @JsonProperty("BootSourceOverrideTarget")
    private String bootSourceOverrideTarget;

    @JsonProperty("BootSourceOverrideEnabled")
    private String bootSourceOverrideEnabled;

    @JsonProperty("BootSourceOverrideMode")
    private String bootSourceOverrideMode;

    @JsonProperty("BootOrder")
    private List<String> bootOrder;

    public SystemsResourceBoot setBootSourceOverrideTarget(String bootSourceOverrideTarget) {
        this.bootSourceOverrideTarget = bootSourceOverrideTarget;
        return this;
    }

    public SystemsResourceBoot setBootSourceOverrideEnabled(String bootSourceOverrideEnabled) {
        this.bootSourceOverrideEnabled = bootSourceOverrideEnabled;
        return this;
    }

    public SystemsResourceBoot setBootSourceOverrideMode(String bootSourceOverrideMode) {
        this.bootSourceOverrideMode = bootSourceOverrideMode;
        return this;
    }

    public SystemsResourceBoot setBootOrder(List<String> bootOrder) {
        this.bootOrder = bootOrder;
        return this;
    }
}
