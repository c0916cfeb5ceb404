/*
 * Holds time settings as nullable properties: the primary_ntp and secondary_ntp strings, a
 * timezone name, raw timestamps and a utc_minutes count. Jackson sees each one only through its
 * annotated getter. Getters and setters just read and assign, and no time arithmetic is done here.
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
public final class AMIRestNTPData extends AbstractJSONPOJO {
  private BigInteger id;
  private String primary_ntp;
  private String secondary_ntp;
  /**
   * ntp_auto_date is numeric rather than boolean, and no range is enforced on it.
   */
  private BigInteger ntp_auto_date;
  /**
   * localized_timestamp, timestamp and utc_minutes are independent fields, and nothing here
   * derives one from another. After changing one, the caller must keep the others consistent.
   */
  private BigInteger localized_timestamp;
  private BigInteger utc_minutes;
  private BigInteger timestamp;
  private String timezone;

  @JsonProperty("id")
  public BigInteger getId() {
    return this.id;
  }

  public void setId(final BigInteger id) {
    this.id = id;
  }

  @JsonProperty("primary_ntp")
  public String getPrimary_ntp() {
    return this.primary_ntp;
  }

  public void setPrimary_ntp(final String primary_ntp) {
    this.primary_ntp = primary_ntp;
  }

  @JsonProperty("secondary_ntp")
  public String getSecondary_ntp() {
    return this.secondary_ntp;
  }

  public void setSecondary_ntp(final String secondary_ntp) {
    this.secondary_ntp = secondary_ntp;
  }

  @JsonProperty("ntp_auto_date")
  public BigInteger getNtp_auto_date() {
    return this.ntp_auto_date;
  }

  public void setNtp_auto_date(final BigInteger ntp_auto_date) {
    this.ntp_auto_date = ntp_auto_date;
  }

  @JsonProperty("localized_timestamp")
  public BigInteger getLocalized_timestamp() {
    return this.localized_timestamp;
  }

  public void setLocalized_timestamp(final BigInteger localized_timestamp) {
    this.localized_timestamp = localized_timestamp;
  }

  @JsonProperty("utc_minutes")
  public BigInteger getUtc_minutes() {
    return this.utc_minutes;
  }

  public void setUtc_minutes(final BigInteger utc_minutes) {
    this.utc_minutes = utc_minutes;
  }

  @JsonProperty("timestamp")
  public BigInteger getTimestamp() {
    return this.timestamp;
  }

  public void setTimestamp(final BigInteger timestamp) {
    this.timestamp = timestamp;
  }

  @JsonProperty("timezone")
  public String getTimezone() {
    return this.timezone;
  }

  public void setTimezone(final String timezone) {
    this.timezone = timezone;
  }
}
