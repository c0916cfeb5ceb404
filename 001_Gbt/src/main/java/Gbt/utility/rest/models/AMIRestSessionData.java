/*
 * Holds the data of one login session: numeric status and privilege values, addresses, an HTTPS
 * flag, a CSRF token, a channel, a password status and a map of cookies. Jackson reads and writes
 * every property except the cookies under the key on its getter, while the cookie map stays in
 * memory beside them. Getters and setters just read and assign, and the map is the only field
 * given an initial value.
 */
package Gbt.utility.rest.models;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.core.Cookie;

@JsonAutoDetect(
    fieldVisibility = JsonAutoDetect.Visibility.NONE,
    setterVisibility = JsonAutoDetect.Visibility.NONE,
    getterVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY)
public final class AMIRestSessionData extends AbstractJSONPOJO {
  private BigInteger ok;
  private BigInteger privilege;
  private BigInteger extendedpriv;
  private BigInteger racsession_id;
  private String remote_addr;
  private String server_name;
  private String server_addr;
  private Boolean HTTPSEnabled;
  private String CSRFToken;
  private String channel;
  private BigInteger passwordStatus;
  /**
   * Starts as an empty HashMap, so getCookies does not return null unless setCookies is given
   * null. HashMap is not synchronized, so one session object shared across threads needs outside
   * locking.
   */
  private Map<String, Cookie> cookies = new HashMap<>();

  @JsonProperty("ok")
  public BigInteger getOk() {
    return this.ok;
  }

  public void setOk(final BigInteger ok) {
    this.ok = ok;
  }

  @JsonProperty("privilege")
  public BigInteger getPrivilege() {
    return this.privilege;
  }

  public void setPrivilege(final BigInteger privilege) {
    this.privilege = privilege;
  }

  @JsonProperty("extendedpriv")
  public BigInteger getExtendedpriv() {
    return this.extendedpriv;
  }

  public void setExtendedpriv(final BigInteger extendedpriv) {
    this.extendedpriv = extendedpriv;
  }

  @JsonProperty("racsession_id")
  public BigInteger getRacsession_id() {
    return this.racsession_id;
  }

  public void setRacsession_id(final BigInteger racsession_id) {
    this.racsession_id = racsession_id;
  }

  @JsonProperty("remote_addr")
  public String getRemote_addr() {
    return this.remote_addr;
  }

  public void setRemote_addr(final String remote_addr) {
    this.remote_addr = remote_addr;
  }

  @JsonProperty("server_name")
  public String getServer_name() {
    return this.server_name;
  }

  public void setServer_name(final String server_name) {
    this.server_name = server_name;
  }

  @JsonProperty("server_addr")
  public String getServer_addr() {
    return this.server_addr;
  }

  public void setServer_addr(final String server_addr) {
    this.server_addr = server_addr;
  }

  @JsonProperty("HTTPSEnabled")
  public Boolean isHTTPSEnabled() {
    return this.HTTPSEnabled;
  }

  public void setHTTPSEnabled(final Boolean hTTPSEnabled) {
    this.HTTPSEnabled = hTTPSEnabled;
  }

  @JsonProperty("CSRFToken")
  public String getCSRFToken() {
    return this.CSRFToken;
  }

  public void setCSRFToken(final String cSRFToken) {
    this.CSRFToken = cSRFToken;
  }

  @JsonProperty("channel")
  public String getChannel() {
    return this.channel;
  }

  public void setChannel(final String channel) {
    this.channel = channel;
  }

  @JsonProperty("passwordStatus")
  public BigInteger getPasswordStatus() {
    return this.passwordStatus;
  }

  public void setPasswordStatus(final BigInteger passwordStatus) {
    this.passwordStatus = passwordStatus;
  }

  @JsonIgnore
  public Map<String, Cookie> getCookies() {
    return this.cookies;
  }

  /**
   * Replaces the whole map reference rather than merging, so cookies held before the call are no
   * longer reachable through this object.
   */
  public void setCookies(final Map<String, Cookie> cookies) {
    this.cookies = cookies;
  }
}
