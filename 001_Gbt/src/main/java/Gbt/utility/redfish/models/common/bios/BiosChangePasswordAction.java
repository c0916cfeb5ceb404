/*
 * Holds the body that BiosApi posts for the PASSWORD action when no upload file is given. Each
 * setter returns the same object, so all three fields can be set in one chain.
 */
package Gbt.utility.redfish.models.common.bios;

import Gbt.core.redfish.RedfishBasicUnit;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Body of the Bios.ChangePassword action: which BIOS password, the old one and the new one.
 */
public final class BiosChangePasswordAction extends RedfishBasicUnit {

    /**
     * The JsonProperty names, not the Java field names, are the property names in the JSON that is
     * sent.
     */
    @JsonProperty("PasswordName")
    private String passwordName;

    @JsonProperty("OldPassword")
    private String oldPassword;

    @JsonProperty("NewPassword")
    private String newPassword;

    public BiosChangePasswordAction setPasswordName(String passwordName) {
        this.passwordName = passwordName;
        return this;
    }

    public BiosChangePasswordAction setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
        return this;
    }

    public BiosChangePasswordAction setNewPassword(String newPassword) {
        this.newPassword = newPassword;
        return this;
    }
}
