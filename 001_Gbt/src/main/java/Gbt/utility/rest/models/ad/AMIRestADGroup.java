/*
 * Holds one Active Directory role group record as a Jackson-mapped bean, with each private field
 * paired with a public getter and a plain setter. The class-level @JsonAutoDetect turns off field
 * and setter discovery, so Jackson finds properties only through the public getters, each of which
 * names its JSON key with @JsonProperty. Every key equals its field name, snake_case included. No
 * method checks or converts its value, and fields left unset stay null.
 */
package Gbt.utility.rest.models.ad;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigInteger;

/**
 * Information on an Active Directory role group
 */
@JsonAutoDetect(fieldVisibility = Visibility.NONE, setterVisibility = Visibility.NONE, getterVisibility = Visibility.PUBLIC_ONLY)
public final class AMIRestADGroup extends AbstractJSONPOJO {
  // id
  private BigInteger id;

  // role_group_name
  private String role_group_name;

  // role_group_domain
  private String role_group_domain;

  // role_group_privilege
  private String role_group_privilege;

  // role_group_kvm_privilege
  private BigInteger role_group_kvm_privilege;

  // role_group_withoem_privilege
  private String role_group_withoem_privilege;

  // role_group_vmedia_privilege
  private BigInteger role_group_vmedia_privilege;

  // cc
  private BigInteger cc;

  @JsonProperty("id")
  public BigInteger getId() {
    return this.id;
  }

  /**
   * Setters are not auto-detected under this class's settings; Jackson can still use them when
   * reading JSON, because the getter already declares the property and mutator inference is on by
   * default.
   */
  public void setId(BigInteger vid) {
    this.id = vid;
  }

  @JsonProperty("role_group_name")
  public String getRole_group_name() {
    return this.role_group_name;
  }

  public void setRole_group_name(String vrole_group_name) {
    this.role_group_name = vrole_group_name;
  }

  @JsonProperty("role_group_domain")
  public String getRole_group_domain() {
    return this.role_group_domain;
  }

  public void setRole_group_domain(String vrole_group_domain) {
    this.role_group_domain = vrole_group_domain;
  }

  /**
   * role_group_privilege and role_group_withoem_privilege are held as text, while the kvm and
   * vmedia privileges beside them are BigInteger, so callers must not handle the four the same
   * way.
   */
  @JsonProperty("role_group_privilege")
  public String getRole_group_privilege() {
    return this.role_group_privilege;
  }

  public void setRole_group_privilege(String vrole_group_privilege) {
    this.role_group_privilege = vrole_group_privilege;
  }

  @JsonProperty("role_group_kvm_privilege")
  public BigInteger getRole_group_kvm_privilege() {
    return this.role_group_kvm_privilege;
  }

  public void setRole_group_kvm_privilege(BigInteger vrole_group_kvm_privilege) {
    this.role_group_kvm_privilege = vrole_group_kvm_privilege;
  }

  @JsonProperty("role_group_withoem_privilege")
  public String getRole_group_withoem_privilege() {
    return this.role_group_withoem_privilege;
  }

  public void setRole_group_withoem_privilege(String vrole_group_withoem_privilege) {
    this.role_group_withoem_privilege = vrole_group_withoem_privilege;
  }

  @JsonProperty("role_group_vmedia_privilege")
  public BigInteger getRole_group_vmedia_privilege() {
    return this.role_group_vmedia_privilege;
  }

  public void setRole_group_vmedia_privilege(BigInteger vrole_group_vmedia_privilege) {
    this.role_group_vmedia_privilege = vrole_group_vmedia_privilege;
  }

  /**
   * The cc key is exposed as it stands; BigInteger keeps any integer the JSON carries without
   * overflow.
   */
  @JsonProperty("cc")
  public BigInteger getCc() {
    return this.cc;
  }

  public void setCc(BigInteger vcc) {
    this.cc = vcc;
  }
}
