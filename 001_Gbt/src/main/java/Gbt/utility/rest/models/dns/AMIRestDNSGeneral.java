/*
 * Carries general DNS settings as three integers, id, dns_status and mdns, which Jackson finds
 * only through the annotated public getters because field and setter detection are disabled.
 */
package Gbt.utility.rest.models.dns;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigInteger;

/**
 * General DNS settings
 */
@JsonAutoDetect(fieldVisibility = Visibility.NONE, setterVisibility = Visibility.NONE, getterVisibility = Visibility.PUBLIC_ONLY)
public final class AMIRestDNSGeneral extends AbstractJSONPOJO {
  // id
  private BigInteger id;

  // dns_status
  private BigInteger dns_status;

  // mdns
  private BigInteger mdns;

  @JsonProperty("id")
  public BigInteger getId() {
    return this.id;
  }

  public void setId(BigInteger vid) {
    this.id = vid;
  }

  /**
   * dns_status and mdns are BigInteger, so any JSON integer fits; the code gives no meaning to
   * particular values and accepts null.
   */
  @JsonProperty("dns_status")
  public BigInteger getDns_status() {
    return this.dns_status;
  }

  public void setDns_status(BigInteger vdns_status) {
    this.dns_status = vdns_status;
  }

  @JsonProperty("mdns")
  public BigInteger getMdns() {
    return this.mdns;
  }

  public void setMdns(BigInteger vmdns) {
    this.mdns = vmdns;
  }
}
