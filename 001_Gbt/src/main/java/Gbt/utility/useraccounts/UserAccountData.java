package Gbt.utility.useraccounts;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One BMC user: id, name, whether it is enabled and its privilege limit on the LAN channel.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY)
public final class UserAccountData extends AbstractJSONPOJO {

    private Integer userID;
    private String userName;
    private Boolean enabled;
    private String privilege;
    /** From Get User Access: how many user ids the BMC has; not part of the JSON. */
    int maxUserIDs;

    @JsonProperty(value = "User ID")
    public Integer getUserID() {
        return userID;
    }

    public UserAccountData setUserID(Integer userID) {
        this.userID = userID;
        return this;
    }

    @JsonProperty(value = "User Name")
    public String getUserName() {
        return userName;
    }

    public UserAccountData setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    @JsonProperty(value = "Enabled")
    public Boolean getEnabled() {
        return enabled;
    }

    public UserAccountData setEnabled(Boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /**
     * Callback, User, Operator, Administrator, OEM, No Access or Unknown.
     */
    @JsonProperty(value = "Privilege")
    public String getPrivilege() {
        return privilege;
    }

    public UserAccountData setPrivilege(String privilege) {
        this.privilege = privilege;
        return this;
    }
}
