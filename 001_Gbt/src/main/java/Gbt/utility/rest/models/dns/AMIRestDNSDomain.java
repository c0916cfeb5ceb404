/*
 * Carries a DNS domain interface setting as an id plus an interface string, which Jackson sees
 * only through the annotated public getters, since field and setter detection are off. The JSON
 * keys match the field names, and both values start null and are stored unchecked.
 */
package Gbt.utility.rest.models.dns;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigInteger;

/**
 * Information on DNS Domain Network Interface
 */
@JsonAutoDetect(fieldVisibility = Visibility.NONE, setterVisibility = Visibility.NONE, getterVisibility = Visibility.PUBLIC_ONLY)
public final class AMIRestDNSDomain extends AbstractJSONPOJO {
  // id
  private BigInteger id;

  // domain_iface
  private String domain_iface;

  @JsonProperty("id")
  public BigInteger getId() {
    return this.id;
  }

  public void setId(BigInteger vid) {
    this.id = vid;
  }

  @JsonProperty("domain_iface")
  public String getDomain_iface() {
    return this.domain_iface;
  }

  public void setDomain_iface(String vdomain_iface) {
    this.domain_iface = vdomain_iface;
  }
}
