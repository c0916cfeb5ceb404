/*
 * Carries the DNS hostname setting as an id, a numeric host_cfg and the host_name text, each with
 * a getter and setter pair. Only the getter, which carries the JSON key, is detected by Jackson.
 */
package Gbt.utility.rest.models.dns;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigInteger;

/**
 * Information on DNS Hostname
 */
@JsonAutoDetect(fieldVisibility = Visibility.NONE, setterVisibility = Visibility.NONE, getterVisibility = Visibility.PUBLIC_ONLY)
public final class AMIRestDNSHostname extends AbstractJSONPOJO {
  // id
  private BigInteger id;

  // host_cfg
  private BigInteger host_cfg;

  // host_name
  private String host_name;

  @JsonProperty("id")
  public BigInteger getId() {
    return this.id;
  }

  public void setId(BigInteger vid) {
    this.id = vid;
  }

  @JsonProperty("host_cfg")
  public BigInteger getHost_cfg() {
    return this.host_cfg;
  }

  public void setHost_cfg(BigInteger vhost_cfg) {
    this.host_cfg = vhost_cfg;
  }

  /**
   * host_name is stored exactly as given, with no trimming, length or format check.
   */
  @JsonProperty("host_name")
  public String getHost_name() {
    return this.host_name;
  }

  public void setHost_name(String vhost_name) {
    this.host_name = vhost_name;
  }
}
