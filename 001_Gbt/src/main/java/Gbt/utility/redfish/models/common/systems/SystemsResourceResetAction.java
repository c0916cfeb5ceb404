package Gbt.utility.redfish.models.common.systems;

import Gbt.core.redfish.RedfishBasicUnit;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Body of the ComputerSystem.Reset action: On, ForceOff, GracefulShutdown, ForceRestart,
 * GracefulRestart, PowerCycle or Nmi.
 */
public final class SystemsResourceResetAction extends RedfishBasicUnit {

    @JsonProperty("ResetType")
    private String resetType;

    public SystemsResourceResetAction setResetType(String resetType) {
        this.resetType = resetType;
        return this;
    }
}
