/*
 * Holds two flags, serialized as JSON keys Support and Success. Each setter returns this, so a
 * reply can be built in one chained expression; the firmware copy option builds it that way with
 * both flags set to true.
 */
package Gbt.utility.firmwareBackup;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Whether the BMC supports an OEM command, and whether the command succeeded.
 */
public final class CommandSupportStatus extends AbstractJSONPOJO {

    private boolean support;
    private boolean success;

    @JsonProperty("Support")
    public boolean getSupport() {
        return support;
    }

    public CommandSupportStatus setSupport(boolean support) {
        this.support = support;
        return this;
    }

    @JsonProperty("Success")
    public boolean getSuccess() {
        return success;
    }

    public CommandSupportStatus setSuccess(boolean success) {
        this.success = success;
        return this;
    }
}
