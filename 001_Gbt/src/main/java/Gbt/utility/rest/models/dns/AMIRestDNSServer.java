/*
 * Carries a DNS server interface setting as an id and a dns_iface string, which Jackson sees only
 * through the annotated public getters since field and setter detection are off. dns_iface uses
 * the same JSON key as in AMIRestDNSRoot.
 */
package Gbt.utility.rest.models.dns;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigInteger;

/**
 * Information on DNS Server
 */
@JsonAutoDetect(fieldVisibility = Visibility.NONE, setterVisibility = Visibility.NONE, getterVisibility = Visibility.PUBLIC_ONLY)
public final class AMIRestDNSServer extends AbstractJSONPOJO {
  // id
  private BigInteger id;

  // dns_iface
  private String dns_iface;

  @JsonProperty("id")
  public BigInteger getId() {
    return this.id;
  }

  public void setId(BigInteger vid) {
    this.id = vid;
  }

  @JsonProperty("dns_iface")
  public String getDns_iface() {
    return this.dns_iface;
  }

  public void setDns_iface(String vdns_iface) {
    this.dns_iface = vdns_iface;
  }
}
