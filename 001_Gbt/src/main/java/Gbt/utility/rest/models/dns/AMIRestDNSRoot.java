/*
 * Gathers the whole DNS state in one bean: two registration slots, TSIG values, up to three server
 * entries, the hostname, domain and server-interface settings, and the counts. As in the smaller
 * DNS classes, each property is exposed only through an annotated public getter, because field and
 * setter detection are off, and every JSON key equals its field name. Several keys here (id,
 * dns_status, host_cfg, host_name, domain_iface and dns_iface) have the same names and types as in
 * AMIRestDNSGeneral, AMIRestDNSHostname, AMIRestDNSDomain and AMIRestDNSServer, so one JSON body
 * can bind either to this class or to the matching smaller one. Nothing ties the values together;
 * each setter just stores its argument.
 */
package Gbt.utility.rest.models.dns;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigInteger;

/**
 * Represents the DNS "root" object. Includes the DNS registration, server, hostname and domain settings.
 */
@JsonAutoDetect(fieldVisibility = Visibility.NONE, setterVisibility = Visibility.NONE, getterVisibility = Visibility.PUBLIC_ONLY)
public final class AMIRestDNSRoot extends AbstractJSONPOJO {
  // reg_id
  private BigInteger reg_id;

  // reg_ifc1
  private String reg_ifc1;

  // reg_enable1
  private BigInteger reg_enable1;

  // reg_option1
  private BigInteger reg_option1;

  // reg_mdns1
  private BigInteger reg_mdns1;

  // reg_tsig1
  private BigInteger reg_tsig1;

  // tsig_private
  private String tsig_private;

  // reg_ifc2
  private String reg_ifc2;

  // reg_enable2
  private BigInteger reg_enable2;

  // reg_option2
  private BigInteger reg_option2;

  // reg_mdns2
  private BigInteger reg_mdns2;

  // reg_tsig2
  private BigInteger reg_tsig2;

  // tsig_private0
  private String tsig_private0;

  // tsig_private1
  private String tsig_private1;

  // tsig_private2
  private String tsig_private2;

  // tsig_exists
  private BigInteger tsig_exists;

  // tsig_both
  private BigInteger tsig_both;

  // dns_server1
  private String dns_server1;

  // dns_server2
  private String dns_server2;

  // dns_server3
  private String dns_server3;

  // id
  private BigInteger id;

  // dns_status
  private BigInteger dns_status;

  // reg_count
  private BigInteger reg_count;

  // ip_count
  private BigInteger ip_count;

  // host_cfg
  private BigInteger host_cfg;

  // host_name
  private String host_name;

  // domain_manual
  private BigInteger domain_manual;

  // domain_iface
  private String domain_iface;

  // domain_name
  private String domain_name;

  // dns_manual
  private BigInteger dns_manual;

  // dns_iface
  private String dns_iface;

  // dns_priority
  private BigInteger dns_priority;

  /**
   * reg_id is a separate key from id further down; the two are stored and serialized
   * independently.
   */
  @JsonProperty("reg_id")
  public BigInteger getReg_id() {
    return this.reg_id;
  }

  public void setReg_id(BigInteger vreg_id) {
    this.reg_id = vreg_id;
  }

  /**
   * reg_ifc1 is text, and reg_enable1, reg_option1, reg_mdns1 and reg_tsig1 are integers; the
   * reg_*2 group below mirrors this set key for key.
   */
  @JsonProperty("reg_ifc1")
  public String getReg_ifc1() {
    return this.reg_ifc1;
  }

  public void setReg_ifc1(String vreg_ifc1) {
    this.reg_ifc1 = vreg_ifc1;
  }

  @JsonProperty("reg_enable1")
  public BigInteger getReg_enable1() {
    return this.reg_enable1;
  }

  public void setReg_enable1(BigInteger vreg_enable1) {
    this.reg_enable1 = vreg_enable1;
  }

  @JsonProperty("reg_option1")
  public BigInteger getReg_option1() {
    return this.reg_option1;
  }

  public void setReg_option1(BigInteger vreg_option1) {
    this.reg_option1 = vreg_option1;
  }

  @JsonProperty("reg_mdns1")
  public BigInteger getReg_mdns1() {
    return this.reg_mdns1;
  }

  public void setReg_mdns1(BigInteger vreg_mdns1) {
    this.reg_mdns1 = vreg_mdns1;
  }

  @JsonProperty("reg_tsig1")
  public BigInteger getReg_tsig1() {
    return this.reg_tsig1;
  }

  public void setReg_tsig1(BigInteger vreg_tsig1) {
    this.reg_tsig1 = vreg_tsig1;
  }

  /**
   * tsig_private sits between the two slots and is a plain String carried to and from JSON
   * unchanged.
   */
  @JsonProperty("tsig_private")
  public String getTsig_private() {
    return this.tsig_private;
  }

  public void setTsig_private(String vtsig_private) {
    this.tsig_private = vtsig_private;
  }

  /**
   * This begins the second registration slot; its setters never touch the first slot's fields, and
   * the first slot's setters never touch these.
   */
  @JsonProperty("reg_ifc2")
  public String getReg_ifc2() {
    return this.reg_ifc2;
  }

  public void setReg_ifc2(String vreg_ifc2) {
    this.reg_ifc2 = vreg_ifc2;
  }

  @JsonProperty("reg_enable2")
  public BigInteger getReg_enable2() {
    return this.reg_enable2;
  }

  public void setReg_enable2(BigInteger vreg_enable2) {
    this.reg_enable2 = vreg_enable2;
  }

  @JsonProperty("reg_option2")
  public BigInteger getReg_option2() {
    return this.reg_option2;
  }

  public void setReg_option2(BigInteger vreg_option2) {
    this.reg_option2 = vreg_option2;
  }

  @JsonProperty("reg_mdns2")
  public BigInteger getReg_mdns2() {
    return this.reg_mdns2;
  }

  public void setReg_mdns2(BigInteger vreg_mdns2) {
    this.reg_mdns2 = vreg_mdns2;
  }

  @JsonProperty("reg_tsig2")
  public BigInteger getReg_tsig2() {
    return this.reg_tsig2;
  }

  public void setReg_tsig2(BigInteger vreg_tsig2) {
    this.reg_tsig2 = vreg_tsig2;
  }

  /**
   * The three numbered tsig_private strings are independent of tsig_private, and nothing here
   * keeps them in step with tsig_exists or tsig_both.
   */
  @JsonProperty("tsig_private0")
  public String getTsig_private0() {
    return this.tsig_private0;
  }

  public void setTsig_private0(String vtsig_private0) {
    this.tsig_private0 = vtsig_private0;
  }

  @JsonProperty("tsig_private1")
  public String getTsig_private1() {
    return this.tsig_private1;
  }

  public void setTsig_private1(String vtsig_private1) {
    this.tsig_private1 = vtsig_private1;
  }

  @JsonProperty("tsig_private2")
  public String getTsig_private2() {
    return this.tsig_private2;
  }

  public void setTsig_private2(String vtsig_private2) {
    this.tsig_private2 = vtsig_private2;
  }

  /**
   * tsig_exists and tsig_both are integers that this class neither interprets nor checks against
   * the TSIG strings.
   */
  @JsonProperty("tsig_exists")
  public BigInteger getTsig_exists() {
    return this.tsig_exists;
  }

  public void setTsig_exists(BigInteger vtsig_exists) {
    this.tsig_exists = vtsig_exists;
  }

  @JsonProperty("tsig_both")
  public BigInteger getTsig_both() {
    return this.tsig_both;
  }

  public void setTsig_both(BigInteger vtsig_both) {
    this.tsig_both = vtsig_both;
  }

  /**
   * The three server entries are stored as text, so no address parsing or validation happens
   * during binding; an absent key leaves its field null.
   */
  @JsonProperty("dns_server1")
  public String getDns_server1() {
    return this.dns_server1;
  }

  public void setDns_server1(String vdns_server1) {
    this.dns_server1 = vdns_server1;
  }

  @JsonProperty("dns_server2")
  public String getDns_server2() {
    return this.dns_server2;
  }

  public void setDns_server2(String vdns_server2) {
    this.dns_server2 = vdns_server2;
  }

  @JsonProperty("dns_server3")
  public String getDns_server3() {
    return this.dns_server3;
  }

  public void setDns_server3(String vdns_server3) {
    this.dns_server3 = vdns_server3;
  }

  @JsonProperty("id")
  public BigInteger getId() {
    return this.id;
  }

  public void setId(BigInteger vid) {
    this.id = vid;
  }

  @JsonProperty("dns_status")
  public BigInteger getDns_status() {
    return this.dns_status;
  }

  public void setDns_status(BigInteger vdns_status) {
    this.dns_status = vdns_status;
  }

  /**
   * reg_count and ip_count are stored as given and are not derived from the reg_*1 and reg_*2
   * slots or from the server list.
   */
  @JsonProperty("reg_count")
  public BigInteger getReg_count() {
    return this.reg_count;
  }

  public void setReg_count(BigInteger vreg_count) {
    this.reg_count = vreg_count;
  }

  @JsonProperty("ip_count")
  public BigInteger getIp_count() {
    return this.ip_count;
  }

  public void setIp_count(BigInteger vip_count) {
    this.ip_count = vip_count;
  }

  @JsonProperty("host_cfg")
  public BigInteger getHost_cfg() {
    return this.host_cfg;
  }

  public void setHost_cfg(BigInteger vhost_cfg) {
    this.host_cfg = vhost_cfg;
  }

  @JsonProperty("host_name")
  public String getHost_name() {
    return this.host_name;
  }

  public void setHost_name(String vhost_name) {
    this.host_name = vhost_name;
  }

  /**
   * domain_manual is an integer stored next to domain_iface and domain_name; the class does not
   * make either string depend on its value.
   */
  @JsonProperty("domain_manual")
  public BigInteger getDomain_manual() {
    return this.domain_manual;
  }

  public void setDomain_manual(BigInteger vdomain_manual) {
    this.domain_manual = vdomain_manual;
  }

  @JsonProperty("domain_iface")
  public String getDomain_iface() {
    return this.domain_iface;
  }

  public void setDomain_iface(String vdomain_iface) {
    this.domain_iface = vdomain_iface;
  }

  @JsonProperty("domain_name")
  public String getDomain_name() {
    return this.domain_name;
  }

  public void setDomain_name(String vdomain_name) {
    this.domain_name = vdomain_name;
  }

  /**
   * dns_manual, dns_iface and dns_priority follow the same pattern for the server settings: each
   * is stored on its own, with dns_priority an unbounded BigInteger.
   */
  @JsonProperty("dns_manual")
  public BigInteger getDns_manual() {
    return this.dns_manual;
  }

  public void setDns_manual(BigInteger vdns_manual) {
    this.dns_manual = vdns_manual;
  }

  @JsonProperty("dns_iface")
  public String getDns_iface() {
    return this.dns_iface;
  }

  public void setDns_iface(String vdns_iface) {
    this.dns_iface = vdns_iface;
  }

  @JsonProperty("dns_priority")
  public BigInteger getDns_priority() {
    return this.dns_priority;
  }

  /**
   * Like every setter in this class, this one accepts null and any magnitude without raising an
   * error.
   */
  public void setDns_priority(BigInteger vdns_priority) {
    this.dns_priority = vdns_priority;
  }
}
