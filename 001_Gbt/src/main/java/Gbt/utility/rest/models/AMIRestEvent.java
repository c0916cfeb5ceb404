/*
 * Holds one event record as a flat set of nullable properties, each read and written through a
 * getter and setter pair with no logic between them. Jackson maps each property to the JSON key
 * named in the @JsonProperty on its getter, so the Java method names, with their underscores and
 * mixed case, do not decide the wire format. Numeric properties are BigInteger and text properties
 * are String. Nothing is validated, defaulted or derived, so any property the JSON omits or the
 * caller never sets stays null.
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
public final class AMIRestEvent extends AbstractJSONPOJO {
  /**
   * Integer values are kept as BigInteger, so an integer of any width read from JSON fits without
   * overflow. A caller that needs a long has to handle the range itself; for example,
   * longValueExact throws ArithmeticException when the value does not fit.
   */
  private BigInteger id;
  private String record_type;
  /**
   * The key is the camel-case "timeStamp", unlike the snake_case keys around it. The getter's
   * annotation fixes that exact spelling, so renaming the field or getter does not change the key.
   */
  private BigInteger timeStamp;
  /**
   * These fields start with a capital to match the "GenID1" and "GenID2" keys. With field
   * detection off, it is the getter's annotation, not the field name, that sets the key.
   */
  private BigInteger GenID1;
  private BigInteger GenID2;
  private BigInteger event_format_ipmi_version;
  private String sensor_type;
  private String sensor_name;
  private BigInteger sensor_number;
  private String generator_type;
  private BigInteger channel_number;
  private BigInteger ipmb_lun;
  private String event_direction;
  private BigInteger sensor_reading_value;
  private BigInteger triggered_value;
  private String event_reading_class;
  private String system_software_type;
  /**
   * The record is carried in two text forms, sel_hexdata and sel_data. Both are passed through
   * unchanged, and nothing here keeps them consistent with each other or with the decoded
   * properties above.
   */
  private String sel_hexdata;
  private String sel_data;
  private String event_description;
  private String advanced_event_description;
  private BigInteger offset;

  @JsonProperty("id")
  public BigInteger getId() {
    return this.id;
  }

  /**
   * Setters are plain assignments with no null or range check, so passing null clears a property.
   */
  public void setId(final BigInteger id) {
    this.id = id;
  }

  @JsonProperty("record_type")
  public String getRecord_type() {
    return this.record_type;
  }

  public void setRecord_type(final String record_type) {
    this.record_type = record_type;
  }

  @JsonProperty("timeStamp")
  public BigInteger getTimeStamp() {
    return this.timeStamp;
  }

  public void setTimeStamp(final BigInteger timeStamp) {
    this.timeStamp = timeStamp;
  }

  @JsonProperty("GenID1")
  public BigInteger getGenID1() {
    return this.GenID1;
  }

  public void setGenID1(final BigInteger genID1) {
    this.GenID1 = genID1;
  }

  @JsonProperty("GenID2")
  public BigInteger getGenID2() {
    return this.GenID2;
  }

  public void setGenID2(final BigInteger genID2) {
    this.GenID2 = genID2;
  }

  @JsonProperty("event_format_ipmi_version")
  public BigInteger getEvent_format_ipmi_version() {
    return this.event_format_ipmi_version;
  }

  public void setEvent_format_ipmi_version(final BigInteger event_format_ipmi_version) {
    this.event_format_ipmi_version = event_format_ipmi_version;
  }

  @JsonProperty("sensor_type")
  public String getSensor_type() {
    return this.sensor_type;
  }

  public void setSensor_type(final String sensor_type) {
    this.sensor_type = sensor_type;
  }

  @JsonProperty("sensor_name")
  public String getSensor_name() {
    return this.sensor_name;
  }

  public void setSensor_name(final String sensor_name) {
    this.sensor_name = sensor_name;
  }

  @JsonProperty("sensor_number")
  public BigInteger getSensor_number() {
    return this.sensor_number;
  }

  public void setSensor_number(final BigInteger sensor_number) {
    this.sensor_number = sensor_number;
  }

  @JsonProperty("generator_type")
  public String getGenerator_type() {
    return this.generator_type;
  }

  public void setGenerator_type(final String generator_type) {
    this.generator_type = generator_type;
  }

  @JsonProperty("channel_number")
  public BigInteger getChannel_number() {
    return this.channel_number;
  }

  public void setChannel_number(final BigInteger channel_number) {
    this.channel_number = channel_number;
  }

  @JsonProperty("ipmb_lun")
  public BigInteger getIpmb_lun() {
    return this.ipmb_lun;
  }

  public void setIpmb_lun(final BigInteger ipmb_lun) {
    this.ipmb_lun = ipmb_lun;
  }

  @JsonProperty("event_direction")
  public String getEvent_direction() {
    return this.event_direction;
  }

  public void setEvent_direction(final String event_direction) {
    this.event_direction = event_direction;
  }

  @JsonProperty("sensor_reading_value")
  public BigInteger getSensor_reading_value() {
    return this.sensor_reading_value;
  }

  public void setSensor_reading_value(final BigInteger sensor_reading_value) {
    this.sensor_reading_value = sensor_reading_value;
  }

  @JsonProperty("triggered_value")
  public BigInteger getTriggered_value() {
    return this.triggered_value;
  }

  public void setTriggered_value(final BigInteger triggered_value) {
    this.triggered_value = triggered_value;
  }

  @JsonProperty("event_reading_class")
  public String getEvent_reading_class() {
    return this.event_reading_class;
  }

  public void setEvent_reading_class(final String event_reading_class) {
    this.event_reading_class = event_reading_class;
  }

  @JsonProperty("system_software_type")
  public String getSystem_software_type() {
    return this.system_software_type;
  }

  public void setSystem_software_type(final String system_software_type) {
    this.system_software_type = system_software_type;
  }

  @JsonProperty("sel_hexdata")
  public String getSel_hexdata() {
    return this.sel_hexdata;
  }

  public void setSel_hexdata(final String sel_hexdata) {
    this.sel_hexdata = sel_hexdata;
  }

  @JsonProperty("sel_data")
  public String getSel_data() {
    return this.sel_data;
  }

  public void setSel_data(final String sel_data) {
    this.sel_data = sel_data;
  }

  @JsonProperty("event_description")
  public String getEvent_description() {
    return this.event_description;
  }

  public void setEvent_description(final String event_description) {
    this.event_description = event_description;
  }

  @JsonProperty("advanced_event_description")
  public String getAdvanced_event_description() {
    return this.advanced_event_description;
  }

  public void setAdvanced_event_description(final String advanced_event_description) {
    this.advanced_event_description = advanced_event_description;
  }

  /**
   * offset is the last property and follows the same pattern as the others.
   */
  @JsonProperty("offset")
  public BigInteger getOffset() {
    return this.offset;
  }

  public void setOffset(final BigInteger offset) {
    this.offset = offset;
  }
}
