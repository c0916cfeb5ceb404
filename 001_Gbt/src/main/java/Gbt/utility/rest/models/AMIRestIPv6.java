/*
 * Holds one network interface's settings (IPv4 and IPv6 addressing, VLAN and MAC) as nullable
 * properties, with no logic between getters and setters. Jackson reads and writes each property
 * under the snake_case key given on its getter, because the class-level auto-detect allows only
 * public getters. Addresses, gateways, subnet, prefix and VLAN priority are kept as text exactly
 * as sent. The enable flags, ids, index and channel number are BigInteger, and nothing checks
 * their values.
 */
package Gbt.utility.rest.models;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigInteger;

@JsonAutoDetect(
    fieldVisibility = JsonAutoDetect.Visibility.NONE,
    setterVisibility = JsonAutoDetect.Visibility.NONE,
    getterVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY)
public final class AMIRestIPv6 extends AbstractJSONPOJO {
  private BigInteger channel_number;
  private BigInteger id;
  private String interface_name;
  private String ipv4_address;
  /**
   * The enable properties are numbers, not booleans, and a missing key leaves them null. Compare
   * them with the constant on the left, as in BigInteger.ZERO.equals(getIpv4_enable()), so a null
   * value does not throw.
   */
  private BigInteger ipv4_dhcp_enable;
  private BigInteger ipv4_enable;
  private String ipv4_gateway;
  private String ipv4_subnet;
  private String ipv6_address;
  private BigInteger ipv6_dhcp_enable;
  private BigInteger ipv6_enable;
  private String ipv6_gateway;
  /**
   * ipv6_index is carried as received; the class holds a single ipv6_address string, so the index
   * does not select among several addresses here.
   */
  private BigInteger ipv6_index;
  private String ipv6_prefix;
  private BigInteger lan_enable;
  private String mac_address;
  private BigInteger vlan_enable;
  private BigInteger vlan_id;
  /**
   * vlan_priority is a String, while vlan_id and vlan_enable are BigInteger. Any numeric use of
   * the priority needs the caller to parse it.
   */
  private String vlan_priority;

  @JsonProperty("channel_number")
  public BigInteger getChannel_number() {
    return this.channel_number;
  }

  /**
   * Each setter only assigns and nothing cross-checks related properties. For example, an
   * ipv4_address can be set while ipv4_enable is left null.
   */
  public void setChannel_number(final BigInteger channel_number) {
    this.channel_number = channel_number;
  }

  @JsonProperty("id")
  public BigInteger getId() {
    return this.id;
  }

  public void setId(final BigInteger id) {
    this.id = id;
  }

  @JsonProperty("interface_name")
  public String getInterface_name() {
    return this.interface_name;
  }

  public void setInterface_name(final String interface_name) {
    this.interface_name = interface_name;
  }

  @JsonProperty("ipv4_address")
  public String getIpv4_address() {
    return this.ipv4_address;
  }

  public void setIpv4_address(final String ipv4_address) {
    this.ipv4_address = ipv4_address;
  }

  @JsonProperty("ipv4_dhcp_enable")
  public BigInteger getIpv4_dhcp_enable() {
    return this.ipv4_dhcp_enable;
  }

  public void setIpv4_dhcp_enable(final BigInteger ipv4_dhcp_enable) {
    this.ipv4_dhcp_enable = ipv4_dhcp_enable;
  }

  @JsonProperty("ipv4_enable")
  public BigInteger getIpv4_enable() {
    return this.ipv4_enable;
  }

  public void setIpv4_enable(final BigInteger ipv4_enable) {
    this.ipv4_enable = ipv4_enable;
  }

  @JsonProperty("ipv4_gateway")
  public String getIpv4_gateway() {
    return this.ipv4_gateway;
  }

  public void setIpv4_gateway(final String ipv4_gateway) {
    this.ipv4_gateway = ipv4_gateway;
  }

  @JsonProperty("ipv4_subnet")
  public String getIpv4_subnet() {
    return this.ipv4_subnet;
  }

  public void setIpv4_subnet(final String ipv4_subnet) {
    this.ipv4_subnet = ipv4_subnet;
  }

  @JsonProperty("ipv6_address")
  public String getIpv6_address() {
    return this.ipv6_address;
  }

  public void setIpv6_address(final String ipv6_address) {
    this.ipv6_address = ipv6_address;
  }

  @JsonProperty("ipv6_dhcp_enable")
  public BigInteger getIpv6_dhcp_enable() {
    return this.ipv6_dhcp_enable;
  }

  public void setIpv6_dhcp_enable(final BigInteger ipv6_dhcp_enable) {
    this.ipv6_dhcp_enable = ipv6_dhcp_enable;
  }

  @JsonProperty("ipv6_enable")
  public BigInteger getIpv6_enable() {
    return this.ipv6_enable;
  }

  public void setIpv6_enable(final BigInteger ipv6_enable) {
    this.ipv6_enable = ipv6_enable;
  }

  @JsonProperty("ipv6_gateway")
  public String getIpv6_gateway() {
    return this.ipv6_gateway;
  }

  public void setIpv6_gateway(final String ipv6_gateway) {
    this.ipv6_gateway = ipv6_gateway;
  }

  @JsonProperty("ipv6_index")
  public BigInteger getIpv6_index() {
    return this.ipv6_index;
  }

  public void setIpv6_index(final BigInteger ipv6_index) {
    this.ipv6_index = ipv6_index;
  }

  @JsonProperty("ipv6_prefix")
  public String getIpv6_prefix() {
    return this.ipv6_prefix;
  }

  public void setIpv6_prefix(final String ipv6_prefix) {
    this.ipv6_prefix = ipv6_prefix;
  }

  @JsonProperty("lan_enable")
  public BigInteger getLan_enable() {
    return this.lan_enable;
  }

  public void setLan_enable(final BigInteger lan_enable) {
    this.lan_enable = lan_enable;
  }

  @JsonProperty("mac_address")
  public String getMac_address() {
    return this.mac_address;
  }

  public void setMac_address(final String mac_address) {
    this.mac_address = mac_address;
  }

  @JsonProperty("vlan_enable")
  public BigInteger getVlan_enable() {
    return this.vlan_enable;
  }

  public void setVlan_enable(final BigInteger vlan_enable) {
    this.vlan_enable = vlan_enable;
  }

  @JsonProperty("vlan_id")
  public BigInteger getVlan_id() {
    return this.vlan_id;
  }

  public void setVlan_id(final BigInteger vlan_id) {
    this.vlan_id = vlan_id;
  }

  @JsonProperty("vlan_priority")
  public String getVlan_priority() {
    return this.vlan_priority;
  }

  public void setVlan_priority(final String vlan_priority) {
    this.vlan_priority = vlan_priority;
  }
}
