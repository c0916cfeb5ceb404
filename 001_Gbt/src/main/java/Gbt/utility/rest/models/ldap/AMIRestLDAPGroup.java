/*
 * Represents one LDAP role group record exchanged as JSON. Its snake_case keys match the field
 * names exactly through the @JsonProperty annotations on the public getters. Numeric values use
 * BigInteger and text values use String. Each field starts null and changes only through its
 * setter. The class is final, so the mapping cannot be changed by subclassing.
 */
package Gbt.utility.rest.models.ldap;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigInteger;

@JsonAutoDetect(fieldVisibility=JsonAutoDetect.Visibility.NONE,setterVisibility=JsonAutoDetect.Visibility.NONE,getterVisibility=JsonAutoDetect.Visibility.PUBLIC_ONLY)
public final class AMIRestLDAPGroup extends AbstractJSONPOJO {

    /**
     * BigInteger holds integer values of any size without overflow, unlike int or long. Because it
     * is a reference type, it can also be null when a value was never set.
     */
    private BigInteger id;
    private String role_group_name;
    private String role_group_domain;
    /**
     * role_group_privilege and role_group_withoem_privilege are text, while
     * role_group_kvm_privilege and role_group_vmedia_privilege are BigInteger. Callers therefore
     * compare them in different ways: String.equals for the text fields, and BigInteger.equals or
     * compareTo for the numeric ones.
     */
    private String role_group_privilege;
    private BigInteger role_group_kvm_privilege;
    private String role_group_withoem_privilege;
    private BigInteger role_group_vmedia_privilege;
    private BigInteger cc;

    public AMIRestLDAPGroup() {
    }

    /**
     * Getter names keep the underscores, as in getRole_group_name, so each Java accessor and its
     * JSON key stay one-to-one.
     */
    @JsonProperty("id")
    public BigInteger getId() {
        return this.id;
    }

    public void setId(BigInteger id) {
        this.id = id;
    }

    @JsonProperty("role_group_name")
    public String getRole_group_name() {
        return this.role_group_name;
    }

    public void setRole_group_name(String role_group_name) {
        this.role_group_name = role_group_name;
    }

    @JsonProperty("role_group_domain")
    public String getRole_group_domain() {
        return this.role_group_domain;
    }

    public void setRole_group_domain(String role_group_domain) {
        this.role_group_domain = role_group_domain;
    }

    @JsonProperty("role_group_privilege")
    public String getRole_group_privilege() {
        return this.role_group_privilege;
    }

    public void setRole_group_privilege(String role_group_privilege) {
        this.role_group_privilege = role_group_privilege;
    }

    @JsonProperty("role_group_kvm_privilege")
    public BigInteger getRole_group_kvm_privilege() {
        return this.role_group_kvm_privilege;
    }

    public void setRole_group_kvm_privilege(BigInteger role_group_kvm_privilege) {
        this.role_group_kvm_privilege = role_group_kvm_privilege;
    }

    @JsonProperty("role_group_withoem_privilege")
    public String getRole_group_withoem_privilege() {
        return this.role_group_withoem_privilege;
    }

    public void setRole_group_withoem_privilege(String role_group_withoem_privilege) {
        this.role_group_withoem_privilege = role_group_withoem_privilege;
    }

    @JsonProperty("role_group_vmedia_privilege")
    public BigInteger getRole_group_vmedia_privilege() {
        return this.role_group_vmedia_privilege;
    }

    public void setRole_group_vmedia_privilege(BigInteger role_group_vmedia_privilege) {
        this.role_group_vmedia_privilege = role_group_vmedia_privilege;
    }

    @JsonProperty("cc")
    public BigInteger getCc() {
        return this.cc;
    }

    public void setCc(BigInteger cc) {
        this.cc = cc;
    }
}
