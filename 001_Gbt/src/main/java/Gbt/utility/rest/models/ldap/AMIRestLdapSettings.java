/*
 * Carries LDAP connection settings as JSON: enable, encryption type, port, server address, bind
 * DN, search base, login attribute, common name type and password. Field and setter auto-detection
 * are off, so the keys are the snake_case strings in the @JsonProperty annotations on the public
 * getters. The class is final and has no logic, so values pass through unchanged and unchecked.
 */
package Gbt.utility.rest.models.ldap;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigInteger;

@JsonAutoDetect(fieldVisibility=JsonAutoDetect.Visibility.NONE,setterVisibility=JsonAutoDetect.Visibility.NONE,getterVisibility=JsonAutoDetect.Visibility.PUBLIC_ONLY)
public final class AMIRestLdapSettings extends AbstractJSONPOJO {

    private BigInteger id;
    /**
     * enable and encryption_type are integers rather than a boolean or an enum. Any integer is
     * accepted, because nothing here limits them to a set of codes.
     */
    private BigInteger enable;
    private BigInteger encryption_type;
    /**
     * The port is a BigInteger with no range check, so a value outside 0 to 65535 is stored as
     * given. Any check on it has to happen where it is used.
     */
    private BigInteger port;
    private String server_address;
    private String bind_dn;
    private String search_base;
    private String user_login_attribute;
    private String common_name_type;
    private String password;

    public AMIRestLdapSettings() {
    }

    @JsonProperty("id")
    public BigInteger getId() {
        return this.id;
    }

    public void setId(BigInteger id) {
        this.id = id;
    }

    @JsonProperty("enable")
    public BigInteger getEnable() {
        return this.enable;
    }

    public void setEnable(BigInteger enable) {
        this.enable = enable;
    }

    @JsonProperty("encryption_type")
    public BigInteger getEncryption_type() {
        return this.encryption_type;
    }

    public void setEncryption_type(BigInteger encryption_type) {
        this.encryption_type = encryption_type;
    }

    @JsonProperty("port")
    public BigInteger getPort() {
        return this.port;
    }

    public void setPort(BigInteger port) {
        this.port = port;
    }

    @JsonProperty("server_address")
    public String getServer_address() {
        return this.server_address;
    }

    public void setServer_address(String server_address) {
        this.server_address = server_address;
    }

    @JsonProperty("bind_dn")
    public String getBind_dn() {
        return this.bind_dn;
    }

    public void setBind_dn(String bind_dn) {
        this.bind_dn = bind_dn;
    }

    @JsonProperty("search_base")
    public String getSearch_base() {
        return this.search_base;
    }

    public void setSearch_base(String search_base) {
        this.search_base = search_base;
    }

    @JsonProperty("user_login_attribute")
    public String getUser_login_attribute() {
        return this.user_login_attribute;
    }

    public void setUser_login_attribute(String user_login_attribute) {
        this.user_login_attribute = user_login_attribute;
    }

    @JsonProperty("common_name_type")
    public String getCommon_name_type() {
        return this.common_name_type;
    }

    public void setCommon_name_type(String common_name_type) {
        this.common_name_type = common_name_type;
    }

    @JsonProperty("password")
    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
