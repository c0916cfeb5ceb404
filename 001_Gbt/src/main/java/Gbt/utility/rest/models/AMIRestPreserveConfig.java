/*
 * Holds a set of numeric flags, one per configuration area plus an id, as nullable BigInteger
 * properties that Jackson reads and writes under the keys named on the getters. Unlike the other
 * models, every setter returns this, so a body can be filled in a single chain such as new
 * AMIRestPreserveConfig().setSel(v).setSdr(v). Nothing is defaulted, so any area the caller never
 * sets stays null.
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
public final class AMIRestPreserveConfig extends AbstractJSONPOJO {
  /**
   * Fields are ordered by name rather than grouped. Every one is BigInteger and no value is
   * checked, so any integer, including negative or very large ones, is stored as given.
   */
  private BigInteger authentication;
  private BigInteger fru;
  private BigInteger id;
  private BigInteger ipmi;
  private BigInteger kvm;
  private BigInteger network;
  private BigInteger ntp;
  private BigInteger redfish;
  private BigInteger sdr;
  private BigInteger sel;
  private BigInteger snmp;
  private BigInteger ssh;
  private BigInteger syslog;
  private BigInteger web;

  @JsonProperty("authentication")
  public BigInteger getAuthentication() {
    return this.authentication;
  }

  /**
   * Returns the same instance after assigning, not a copy. Every call in a chain changes one
   * object, and the chain's result is that object.
   */
  public AMIRestPreserveConfig setAuthentication(final BigInteger authentication) {
    this.authentication = authentication;
    return this;
  }

  @JsonProperty("fru")
  public BigInteger getFru() {
    return this.fru;
  }

  public AMIRestPreserveConfig setFru(final BigInteger fru) {
    this.fru = fru;
    return this;
  }

  @JsonProperty("id")
  public BigInteger getId() {
    return this.id;
  }

  /**
   * id is set in the same fluent way as the flags. Passing null clears it and still returns this,
   * so a chain does not break on null.
   */
  public AMIRestPreserveConfig setId(final BigInteger id) {
    this.id = id;
    return this;
  }

  @JsonProperty("ipmi")
  public BigInteger getIpmi() {
    return this.ipmi;
  }

  public AMIRestPreserveConfig setIpmi(final BigInteger ipmi) {
    this.ipmi = ipmi;
    return this;
  }

  @JsonProperty("kvm")
  public BigInteger getKvm() {
    return this.kvm;
  }

  public AMIRestPreserveConfig setKvm(final BigInteger kvm) {
    this.kvm = kvm;
    return this;
  }

  @JsonProperty("network")
  public BigInteger getNetwork() {
    return this.network;
  }

  public AMIRestPreserveConfig setNetwork(final BigInteger network) {
    this.network = network;
    return this;
  }

  @JsonProperty("ntp")
  public BigInteger getNtp() {
    return this.ntp;
  }

  public AMIRestPreserveConfig setNtp(final BigInteger ntp) {
    this.ntp = ntp;
    return this;
  }

  @JsonProperty("redfish")
  public BigInteger getRedfish() {
    return this.redfish;
  }

  public AMIRestPreserveConfig setRedfish(final BigInteger redfish) {
    this.redfish = redfish;
    return this;
  }

  @JsonProperty("sdr")
  public BigInteger getSdr() {
    return this.sdr;
  }

  public AMIRestPreserveConfig setSdr(final BigInteger sdr) {
    this.sdr = sdr;
    return this;
  }

  @JsonProperty("sel")
  public BigInteger getSel() {
    return this.sel;
  }

  public AMIRestPreserveConfig setSel(final BigInteger sel) {
    this.sel = sel;
    return this;
  }

  @JsonProperty("snmp")
  public BigInteger getSnmp() {
    return this.snmp;
  }

  public AMIRestPreserveConfig setSnmp(final BigInteger snmp) {
    this.snmp = snmp;
    return this;
  }

  @JsonProperty("ssh")
  public BigInteger getSsh() {
    return this.ssh;
  }

  public AMIRestPreserveConfig setSsh(final BigInteger ssh) {
    this.ssh = ssh;
    return this;
  }

  @JsonProperty("syslog")
  public BigInteger getSyslog() {
    return this.syslog;
  }

  public AMIRestPreserveConfig setSyslog(final BigInteger syslog) {
    this.syslog = syslog;
    return this;
  }

  @JsonProperty("web")
  public BigInteger getWeb() {
    return this.web;
  }

  public AMIRestPreserveConfig setWeb(final BigInteger web) {
    this.web = web;
    return this;
  }
}
