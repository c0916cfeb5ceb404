package Gbt.utility.redfish.models.ami.update;

import Gbt.core.redfish.RedfishBasicUnit;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The flash progress the BMC reports in its update service's OEM "UpdateInformation" object. An
 * absent field reads as "".
 */
public final class UpdateProgressInfo extends RedfishBasicUnit {

    @JsonProperty("UpdateTarget")
    private String updateTarget = "";

    @JsonProperty("UpdateStatus")
    private String updateStatus = "";

    @JsonProperty("FlashPercentage")
    private String flashPercentage = "";

    public String getUpdateTarget() {
        return updateTarget;
    }

    public String getUpdateStatus() {
        return updateStatus;
    }

    public String getFlashPercentage() {
        return flashPercentage;
    }
}
